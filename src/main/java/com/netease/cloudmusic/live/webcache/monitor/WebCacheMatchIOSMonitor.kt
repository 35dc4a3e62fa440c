/*
 * Declares one callback reporting a URL match attempt with its mode, app, cache strategy,
 * domain-hit flag, outcome and code.
 */
package com.netease.cloudmusic.live.webcache.monitor

import com.netease.cloudmusic.INoProguard

interface WebCacheMatchIOSMonitor : INoProguard {
    fun matchResult(
        url: String,
        matchMode: String,
        appName: String,
        cacheStrategy: String,
        hitDomains: Boolean,
        result: Boolean,
        code: String
    )
}
