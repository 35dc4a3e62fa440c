/*
 * Anti-spam verdict parsed by Moshi: the generated adapter maps the short keys r, dr, t, st and
 * msg to named fields, and absent keys default to 0 or empty.
 */
package com.netease.cheers.message

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AntiSpam(
    @Json(name = "r")
    val result: Int = 0,
    @Json(name = "dr")
    val detailResult: Int = 0,
    @Json(name = "t")
    val type: Int = 0,
    @Json(name = "st")
    val subType: Int = 0,
    @Json(name = "msg")
    val msg: String = "",
) : KAbsModel()
