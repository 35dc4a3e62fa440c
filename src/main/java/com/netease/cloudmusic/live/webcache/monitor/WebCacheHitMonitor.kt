/*
 * Declares one callback reporting that a cached package version was used, and whether that version
 * is the latest.
 */
package com.netease.cloudmusic.live.webcache.monitor

import com.netease.cloudmusic.INoProguard

interface WebCacheHitMonitor : INoProguard {
    fun hitWebCache(appName: String, packageName: String, version: String, isLatest: Boolean)
}
