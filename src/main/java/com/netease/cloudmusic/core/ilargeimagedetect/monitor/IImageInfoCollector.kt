/*
 * Declares hooks for tracking an image load. init takes the CDN host set, domain and dimension
 * settings. start, addStage, cdnCacheInfo and hitCache record progress, and fail records failure
 * or cancellation. finish takes the VelvoRixInfo and may return a ValvoNoMeta summary.
 */
package com.netease.cloudmusic.core.ilargeimagedetect.monitor

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.core.ilargeimagedetect.meta.VelvoRixInfo
import com.netease.cloudmusic.core.ilargeimagedetect.monitor.meta.ValvoNoMeta
import java.util.HashSet

interface IImageInfoCollector : INoProguard {

    fun fail(id: String?, cancel: Boolean, reason: String?)

    fun addStage(id: String?, name: String?, time: Long)

    fun cdnCacheInfo(url: String?, cdnSource: String?, cdnCache: String?)

    fun finish(url: String?, extras: VelvoRixInfo?): ValvoNoMeta?

    fun init(
        cdns: HashSet<String>?,
        domain: String?,
        dimensionParamKey: String?,
        dimensionSeparator: String?
    )

    fun start(id: String?, url: String?)

    fun hitCache(url: String?, type: String)

}
