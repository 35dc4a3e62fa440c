/*
 * Holds a home tab's optional name and type, serialized through a generated Moshi adapter.
 */
package com.netease.cheers.home.impl.bean

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class HomeTabItem(
    val name: String? = null,
    val type: String? = null
) : Serializable, INoProguard
