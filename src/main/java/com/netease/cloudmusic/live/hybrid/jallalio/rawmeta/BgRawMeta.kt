/*
 * Carries background settings read through Moshi, and radius, angle, color and url are all kept as
 * raw strings, each null when missing.
 */
package com.netease.cloudmusic.live.hybrid.jallalio.rawmeta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class BgRawMeta(
    val radius: String? = null,
    val angle: String? = null,
    val bgColor: String? = null,
    val url: String? = null
) : Serializable, INoProguard
