/*
 * Declares one callback that receives the outcome of a single package download, with its diff
 * flag, size, source, touchpoint and error text.
 */
package com.netease.cloudmusic.live.webcache.monitor

import com.netease.cloudmusic.INoProguard

interface WebCacheDownloadMonitor : INoProguard {
    fun downloadResult(
        appName: String,
        packageName: String,
        packageVersion: String,
        url: String,
        isDiff: Boolean,
        size: Long,
        source: Int,
        touchpoint: String,
        result: Boolean,
        error: String
    )
}
