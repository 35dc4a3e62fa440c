/*
 * Implements the timing contract on BatchStepMonitor. downloadStart builds a map of app, package
 * and version and calls logStart. downloadResult builds the full outcome map and calls logSuccess.
 * Both maps carry the same trackIdentity, downloadDuration2, so the start and result entries share
 * one tag.
 */
package com.netease.cloudmusic.live.webcache.monitor

import com.netease.cloudmusic.monitor.BatchStepMonitor

class WebCacheDurationMonitorImpl : BatchStepMonitor("WebCacheMonitorScene", 1), WebCacheDurationMonitor {
    override fun downloadResult(
        appName: String,
        packageName: String,
        packageVersion: String,
        url: String,
        isDiff: Boolean,
        size: Long,
        source: Int,
        touchpoint: String,
        result: Boolean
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
        // Must equal the tag set in downloadStart, so the two calls stay under one trackIdentity.
        params["trackIdentity"] = "downloadDuration2"

        // This runs for failed downloads too, so the outcome appears only in the result entry.
        logSuccess(params = params)
    }

    override fun downloadStart(appName: String, packageName: String, packageVersion: String) {
        val params = mutableMapOf<String, Any>()
        params["appName"] = appName
        params["packageName"] = packageName
        params["packageVersion"] = packageVersion
        params["trackIdentity"] = "downloadDuration2"
        // Only this method calls logStart, and it sends just the three identifying fields. URL,
        // size and result come later through downloadResult.
        logStart(params = params)
    }


}
