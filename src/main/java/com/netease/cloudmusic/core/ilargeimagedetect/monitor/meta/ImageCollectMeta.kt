/*
 * Mutable record of one image load: url, start time, stage list, and CDN cache hit and source.
 */
package com.netease.cloudmusic.core.ilargeimagedetect.monitor.meta

import com.netease.cloudmusic.INoProguard

class ImageCollectMeta : INoProguard {
    var url: String? = null
    var startTime: Long = 0
    var stageList: MutableList<ImageStageMeta> = mutableListOf()
    var cdnCache = false
    var cdnSource: String? = null
}
