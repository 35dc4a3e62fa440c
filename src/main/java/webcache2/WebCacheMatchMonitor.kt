/*
 * Turns each cache match result into a map holding the url, the success flag and a fixed track
 * identity, then hands it to logSuccess of the imported StepMonitor.
 */
package webcache2

import com.netease.cloudmusic.monitor.StepMonitor as SceneMonitor

/**
 * 基于SceneMonitor实现的缓存匹配监控
 */
class WebCacheMatchMonitor : SceneMonitor(
    monitorName = "WebCacheMonitorScene",
    monitorVersion = 1
), CacheMatchListener {

    override fun onMatchResult(url: String, success: Boolean) {
        linkedMapOf<String, Any>().apply {
            put("url", url)
            put("success", success)
            put("trackIdentity", "clientCacheMatchRate")
        }.let { logSuccess(it) }
    }
}
