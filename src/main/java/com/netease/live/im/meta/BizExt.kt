/*
 * Serialisable error payload with an optional code and message, both null when absent.
 */
package com.netease.live.im.meta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class BizExt(
    val errorCode: Int? = null,
    val errorMsg: String? = null,
) : INoProguard, Serializable
