/*
 * Gives an animation's starting state, nested as AnimRawMeta.start, and each value stays null when
 * absent; direction is kept as a raw string.
 */
package com.netease.cloudmusic.live.hybrid.jallalio.rawmeta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class AnimStartRawMeta(
    val scale: Float? = null,
    val opacity: Float? = null,
    val direction: String? = null
) : Serializable, INoProguard
