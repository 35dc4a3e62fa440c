/*
 * Logs web-cache error parameters to the shared Monitor service under the WebCacheErrorMonitor
 * name, at version 1.
 */
package webcache2

import app.ServiceLocator
import com.netease.cloudmusic.monitor.Monitor
import sampling.RateSampler2

/**
 * 错误监控工具
 */
class ErrorMonitor {
    private val version = 1

    /**
     * Resolved on the first report. It registers a rate 1.0 sampler only if none exists yet for
     * this name.
     */
    private val monitorLazy = lazy {
        ServiceLocator.getService(Monitor::class.java).apply {
            // 检查并初始化采样器
            if (getSampler("WebCacheErrorMonitor") == null) {
                setSampler(
                    "WebCacheErrorMonitor",
                    RateSampler2().apply { rate = 1.0 }
                )
            }
        }
    }

    private val monitor by monitorLazy

    fun reportError(params: Map<String, Any>) {
        // Any exception from lookup or logging is swallowed, so reportError never throws.
        runCatching {
            monitor.log("WebCacheErrorMonitor", version, params)
        }
    }
}
