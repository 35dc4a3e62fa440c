/*
 * Holds optional animation settings read by a Moshi-generated adapter, and any field missing from
 * the JSON stays null.
 */
package com.netease.cloudmusic.live.hybrid.jallalio.rawmeta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class AnimRawMeta(
    val start: AnimStartRawMeta? = null,
    val duration: Long? = null
) : Serializable, INoProguard
