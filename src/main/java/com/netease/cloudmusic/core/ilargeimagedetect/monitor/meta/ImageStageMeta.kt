/*
 * One named, timed stage of an image load, with a Moshi adapter generated for it.
 */
package com.netease.cloudmusic.core.ilargeimagedetect.monitor.meta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ImageStageMeta : INoProguard {

    var name: String? = null

    var during: Long = 0

    /**
     * Maps a producer stage name to a short label. It reads the argument, not name, and returns
     * null for any other stage.
     */
    fun getShowName(stage: String?): String? {
        return when(stage) {
            "NetworkFetchProducer" -> "cdn"
            "DiskCacheProducer" -> "disk"
            "DecodeProducer" -> "decode"
            else -> null
        }
    }

    override fun toString(): String {
        return "stage = $name, during = $during;\n"
    }
}
