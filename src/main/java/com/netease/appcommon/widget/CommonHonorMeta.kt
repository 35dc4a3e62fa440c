package com.netease.appcommon.widget

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * Serializable honor record holding an image URL and a title, both empty by default, with a
 * generated Moshi adapter.
 */
@JsonClass(generateAdapter = true)
data class CommonHonorMeta(
    var honorUrl: String = "",
    var title: String = ""
):INoProguard, Serializable
