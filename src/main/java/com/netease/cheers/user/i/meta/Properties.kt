/*
 * Immutable data model whose JSON adapter Moshi generates; each of its four fields has a default
 * for absent keys.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Properties(
    val userNo: String = "",
    val specialUserNo: Long = 0,
    val level: Int = 0,
    val experience: Long = 0,
) : KAbsModel()
