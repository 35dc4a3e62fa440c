/*
 * Declares a two-step contract for download timing: downloadStart takes app, package and version,
 * then downloadResult takes the outcome, with no error text.
 */
package com.netease.cloudmusic.live.webcache.monitor

import com.netease.cloudmusic.INoProguard

interface WebCacheDurationMonitor : INoProguard {

    fun downloadStart(
        appName: String,
        packageName: String,
        packageVersion: String,
    )

    fun downloadResult(
        appName: String,
        packageName: String,
        packageVersion: String,
        url: String,
        isDiff: Boolean,
        size: Long,
        source: Int,
        touchpoint: String,
        result: Boolean
    )
}
