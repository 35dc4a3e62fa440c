/*
 * Summary of one image load for reporting, with a Moshi adapter generated for it. It carries url,
 * result code, duration, format, bitmap config, size, quality, cache and CDN details, stage
 * timings and error reason.
 */
package com.netease.cloudmusic.core.ilargeimagedetect.monitor.meta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ValvoNoMeta : INoProguard {
    var url: String? = null
    var code: Int = 0

    var during: Long = 0
    var format: String? = null
    var bitmapConfig: String? = null
    /**
     * Defaults to CDN. isInCache is true only when this is exactly Cache, so any other value, null
     * included, counts as not cached.
     */
    var imageSource: String? = "CDN"
    var hitCdnCache: Int = 0
    var quality: Int = 0
    var width: Int = 0
    var height: Int = 0

    var cacheType: String? = null
    var stageData: List<ImageStageMeta>? = null
    var errorReason: String? = null

    var cdnSource: String? = null

    /**
     * A null stageData prints as stages =[null], and each stage's own toString ends with a
     * semicolon and newline.
     */
    override fun toString(): String {
        return "url = $url\n" +
                " during = $during, imageSource = $imageSource, hitCdnCache = $hitCdnCache, cdnSource = $cdnSource, cacheType = $cacheType\n" +
                " bitmapConfig = $bitmapConfig, format = $format, quality = $quality, width = $width, height = $height\n" +
                " stages =[${stageData?.joinToString()}], code = $code, errorReason = $errorReason"
    }

    fun isInCache(): Boolean {
        return imageSource == "Cache"
    }
}
