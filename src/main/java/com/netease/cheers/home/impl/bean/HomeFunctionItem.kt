/*
 * Describes one home-page function entry through five optional strings.
 */
package com.netease.cheers.home.impl.bean

import app.util4.ImageUrlUtils
import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class HomeFunctionItem(
    val name: String? = null,
    val type: String? = null,
    val description: String? = null,
    val backgroundImage: String? = null,
    val jumpUrl: String? = null
) : Serializable, INoProguard {
    /**
     * Computed once at construction from backgroundImage, outside the primary constructor, so it
     * is left out of equals, hashCode, toString, copy parameters and the adapter's JSON output.
     */
    val formatBackgroundImage: String? = ImageUrlUtils.resizeThumbnail(backgroundImage, 519, 336)
}
