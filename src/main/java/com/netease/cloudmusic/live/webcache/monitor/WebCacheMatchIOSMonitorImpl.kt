/*
 * Implements the match callback by copying all seven arguments into a map tagged matchRate2 and
 * passing it to the inherited logSuccess, whatever the result value.
 */
package com.netease.cloudmusic.live.webcache.monitor

import com.netease.cloudmusic.monitor.StepMonitor

class WebCacheMatchIOSMonitorImpl : StepMonitor("WebCacheMonitorScene", 1), WebCacheMatchIOSMonitor {
    override fun matchResult(
        url: String,
        matchMode: String,
        appName: String,
        cacheStrategy: String,
        hitDomains: Boolean,
        result: Boolean,
        code: String
    ) {
        val params = mutableMapOf<String, Any>()
        params["url"] = url
        params["matchMode"] = matchMode
        params["appName"] = appName
        params["cacheStrategy"] = cacheStrategy
        params["hitDomains"] = hitDomains
        params["result"] = result
        // The code argument is stored under errorCode, the same key that matchFail in the
        // match-success monitor uses.
        params["errorCode"] = code
        params["trackIdentity"] = "matchRate2"

        logSuccess(params = params)
    }
}
