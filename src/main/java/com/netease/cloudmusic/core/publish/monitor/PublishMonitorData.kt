/*
 * Collects monitoring data for a publish flow: an overall timing, timings per resource key, an API
 * call timing, upload failures per key, and mutable counters.
 */
package com.netease.cloudmusic.core.publish.monitor

import com.netease.cloudmusic.INoProguard

data class PublishMonitorData(
        val ts: PublishMonitorTs = PublishMonitorTs(),
        val resTs: MutableMap<String, PublishMonitorTs> = mutableMapOf(),
        val apiInvokeTs: PublishMonitorTs = PublishMonitorTs(),
        val uploadFailure: MutableMap<String, PublishMonitorFile> = hashMapOf(),
        var resCount: Int = 0,
        var apiInvokeCode: Int = 0,
) : INoProguard
