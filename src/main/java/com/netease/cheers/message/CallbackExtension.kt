/*
 * Parses a callback's extra data: a response code, two AntiSpam-shaped blocks under the keys as
 * and ac, and a BizExt block, each null when missing.
 */
package com.netease.cheers.message

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CallbackExtension(
    val responseCode: Int? = null,
    @Json(name = "as")
    val antiSpam: AntiSpam? = null,
    @Json(name = "ac")
    val acknowledge: AntiSpam? = null,
    val bizExt: BizExt? = null
) : KAbsModel()
