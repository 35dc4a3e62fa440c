/*
 * Carries one optional city string, converted to and from JSON by a generated Moshi adapter.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class LocationDto(
    val city: String? = null
) : INoProguard, Serializable
