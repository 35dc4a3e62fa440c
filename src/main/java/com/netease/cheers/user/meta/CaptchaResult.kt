/*
 * Captcha outcome with a generated Moshi adapter; success becomes false when omitted.
 */
package com.netease.cheers.user.meta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class CaptchaResult(
    val success: Boolean = false
) : INoProguard, Serializable
