/*
 * Implements both match reports on StepMonitor and shares the trackIdentity matchRate2 with the
 * match-result monitor. matchFail sends a per-URL map through logFail. matchSuccess sends
 * aggregate counters through logSuccess. The two methods build different key sets under the same
 * tag.
 */
package com.netease.cloudmusic.live.webcache.monitor

import com.netease.cloudmusic.monitor.StepMonitor

class WebCacheMatchSuccessMonitorImpl : StepMonitor("WebCacheMonitorScene", 1), WebCacheMatchSuccessMonitor {
    override fun matchFail(
        url: String,
        matchMode: String,
        appName: String,
        cacheStrategy: String,
        hitDomains: Boolean,
        code: String
    ) {
        val params = mutableMapOf<String, Any>()
        params["url"] = url
        params["matchMode"] = matchMode
        params["appName"] = appName
        params["cacheStrategy"] = cacheStrategy
        params["hitDomains"] = hitDomains
        // Uses the errorCode key, as the match-result monitor does, so failure codes from both
        // line up.
        params["errorCode"] = code
        params["trackIdentity"] = "matchRate2"

        logFail(params = params)
    }

    override fun matchSuccess(
        matchMode: String,
        appName: String,
        cacheStrategy: String,
        startCount: Long,
        successCount: Long,
        hitDomainsCount: Long,
        hitDomainsSuccessCount: Long
    ) {
        // The four counters are passed through unchanged and no ratio is computed here. For
        // example, successCount 8 and startCount 10 arrive as two raw numbers.
        val params = mutableMapOf<String, Any>()
        params["matchMode"] = matchMode
        params["appName"] = appName
        params["cacheStrategy"] = cacheStrategy
        params["startCount"] = startCount
        params["successCount"] = successCount
        params["hitDomainsCount"] = hitDomainsCount
        params["hitDomainsSuccessCount"] = hitDomainsSuccessCount
        // Uses the same tag as matchFail, so counts and failures fall under one trackIdentity.
        params["trackIdentity"] = "matchRate2"

        logSuccess(params = params)
    }
}
