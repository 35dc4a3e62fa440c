/*
 * Implements the hit callback by putting app, package, version and latest flag into a map tagged
 * hitRate2 and passing it to the inherited logSuccess.
 */
package com.netease.cloudmusic.live.webcache.monitor

import com.netease.cloudmusic.monitor.StepMonitor

class WebCacheHitMonitorImpl : StepMonitor("WebCacheMonitorScene", 1), WebCacheHitMonitor {
    override fun hitWebCache(appName: String, packageName: String, version: String, isLatest: Boolean) {
        val params = mutableMapOf<String, Any>()
        params["appName"] = appName
        params["packageName"] = packageName
        // The key here is version, while the download monitors use packageVersion for the same
        // kind of value.
        params["version"] = version
        params["isLatest"] = isLatest
        params["trackIdentity"] = "hitRate2"

        logSuccess(params = params)
    }
}
