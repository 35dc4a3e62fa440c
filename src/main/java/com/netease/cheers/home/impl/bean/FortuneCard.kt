/*
 * Holds three optional strings, each null by default, that Moshi reads and writes through a
 * generated adapter.
 */
package com.netease.cheers.home.impl.bean

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class FortuneCard(
        val maxIm: String? = null,
        val items: String? = null,
        val tags: String? = null
) : Serializable, INoProguard
