/*
 * Declares two match reports: matchFail for one failed URL with its code, and matchSuccess for
 * counts of starts, successes, domain hits and successful domain hits, with no URL.
 */
package com.netease.cloudmusic.live.webcache.monitor

import com.netease.cloudmusic.INoProguard

interface WebCacheMatchSuccessMonitor : INoProguard {
    fun matchFail(
        url: String,
        matchMode: String,
        appName: String,
        cacheStrategy: String,
        hitDomains: Boolean,
        code: String
    )

    fun matchSuccess(
        matchMode: String,
        appName: String,
        cacheStrategy: String,
        startCount: Long,
        successCount: Long,
        hitDomainsCount: Long,
        hitDomainsSuccessCount: Long
    )
}
