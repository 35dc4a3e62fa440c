/*
 * A width and height pair, ordered by width only.
 */
package com.netease.live.image.opt.meta

import com.netease.cloudmusic.INoProguard

data class ImageSizeMeta(
    var width: Int = 0,
    var height: Int = 0
) : INoProguard, Comparable<ImageSizeMeta> {
    /**
     * Height is ignored, so 100x50 and 100x900 compare as equal even though data-class equals
     * tells them apart.
     */
    override fun compareTo(other: ImageSizeMeta): Int {
        return when {
            this.width > other.width -> 1
            this.width < other.width -> -1
            else -> 0
        }
    }
}
