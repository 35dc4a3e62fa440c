/*
 * Implements the download callback by copying every argument into a string-keyed map and passing
 * it to logSuccess, inherited from StepMonitor, which is built with scene name
 * WebCacheMonitorScene and 1.
 */
package com.netease.cloudmusic.live.webcache.monitor

import com.netease.cloudmusic.monitor.StepMonitor

class WebCacheDownloadMonitorImpl : StepMonitor("WebCacheMonitorScene", 1), WebCacheDownloadMonitor {
    override fun downloadResult(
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
    ) {
        val params = mutableMapOf<String, Any>()
        params["appName"] = appName
        params["packageName"] = packageName
        params["packageVersion"] = packageVersion
        params["url"] = url
        params["isDiff"] = isDiff
        params["size"] = size
        params["source"] = source
        params["touchpoint"] = touchpoint
        params["result"] = result
        // The error argument is stored under errorMsg, not error, so anything reading this map
        // must use that key.
        params["errorMsg"] = error
        // trackIdentity is fixed at downloadRate2, and logSuccess is called even when result is
        // false, so a failure shows only in the result entry.
        params["trackIdentity"] = "downloadRate2"

        logSuccess(params = params)
    }


}
