/*
 * Tracks preload requests, their results and timing monitors so that native code can save a
 * request and its result while H5 code checks for it, registers a callback or takes the result.
 * The map writes in saveRequest and saveResult are posted through UrlUtils.doOnMainThread, and the
 * lookups are marked @MainThread, so all map access is meant to happen on the main thread. The
 * usual order is saveRequest, then getRequest registering a callback while the request is pending,
 * then saveResult marking it done and firing callbacks; takeResult serves callers that come later.
 * The monitor methods record stages on a PreloadMonitor per appName and url, and do nothing when
 * monitorEnabled is false.
 */
package app.preload3

import androidx.annotation.MainThread
import app.logging2.PreloadLogger
import app.thread.UrlUtils
import callback3.PreloadCallback
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.live.api.preload.meta.PreloadAggregateData
import com.netease.cloudmusic.live.api.preload.meta.PreloadRequest
import com.netease.cloudmusic.live.api.preload.meta.PreloadResult
import app.ServiceFacade
import webcache.PreloadMonitor
import webcache.WebCacheTracker
import java.util.LinkedHashMap

class PreloadCache {
    /**
     * Outer key is the identify, inner key the urlKey; inner maps are LinkedHashMaps, so
     * getAggregateData lists requests in the order they were saved.
     */
    private val requests = mutableMapOf<String, MutableMap<String, PreloadRequest>>()

    private val results = mutableMapOf<String, MutableMap<String, PreloadResult>>()

    /**
     * Keyed by appName then url, not by identify and urlKey like the other two maps.
     */
    private val monitors = mutableMapOf<String, MutableMap<String, PreloadMonitor>>()

    /**
     * Read once, on first use; defaults to true when the config service is missing or yields null.
     */
    private val monitorEnabled by lazy {
        ServiceFacade.getService(ICustomConfig::class.java)?.getMainAppCustomConfig(true, "warp#warpApiPreloadV2", "enableMonitor") ?: true
    }

    /**
     * Clearing each request's callbacks means a later saveResult on a request still held elsewhere
     * notifies nobody; the monitor map removed is the one stored under this same string.
     */
    fun clearByIdentify(identify: String) {
        results.remove(identify)?.clear()
        requests.remove(identify)?.onEach {
            it.value.callbacks.clear()
        }?.clear()
        monitors.remove(identify)?.clear()
    }

    @MainThread
    fun getAggregateData(identify: String): List<PreloadAggregateData>? {
        // Null when nothing was saved for this identify; each request is paired with the result
        // under the same urlKey, or null if none has arrived yet.
        val requestMap = requests[identify] ?: return null
        return requestMap.map {
            PreloadAggregateData(it.value, results[identify]?.get(it.key))
        }
    }

    @MainThread
    fun getPendingRequest(identifier: String, urlKey: String) : PreloadRequest? {
        // A request is handed out only while not done; absent or finished requests both give null.
        return requests[identifier]?.let {
            if (it.containsKey(urlKey)) {
                return@getPendingRequest if (it[urlKey]?.done == true) null else it[urlKey]
            } else {
                return@getPendingRequest null
            }
        }
    }

    @MainThread
    fun findRequest(identifier: String, urlKey: String) : PreloadRequest? {
        return requests[identifier]?.get(urlKey)
    }

    @MainThread
    fun takeResult(identifier: String, urlKey: String) : PreloadResult? {
        // The time measure is marked as called even when no result exists yet.
        findRequest(identifier, urlKey)?.timeMeasure?.called()
        return results[identifier]?.let {
            if (it.containsKey(urlKey)) {
                // readResultTime is stamped whenever a result is found, even if already done. A
                // result is given out at most once: the first call flips done and returns it,
                // later calls get null, and so do calls after saveResult delivered it to a
                // callback.
                return@takeResult it[urlKey]?.let { r ->
                    r.readResultTime = System.currentTimeMillis()
                    return@takeResult if (r.done) null else r.apply { done = true }
                }
            } else return@takeResult null
        }
    }

    fun startPreload(appName: String, url: String) {
        if (!monitorEnabled) return
        UrlUtils.doOnMainThread {
            ServiceFacade.getService(WebCacheTracker::class.java)?.requestBegin(appName, url)
            // Each call creates a fresh monitor, replacing any earlier one for the same url.
            val kv = monitors.getOrPut(appName) { LinkedHashMap() }
            val monitor = PreloadMonitor()
            monitor.setCommonParams2(appName, url)
            monitor.logPreloadBegin()
            kv[url] = monitor
        }
    }

    fun cancelPreload(appName: String, url: String) {
        if (!monitorEnabled) return
        UrlUtils.doOnMainThread {
            ServiceFacade.getService(WebCacheTracker::class.java)?.begin(appName, url)
            // Only acts on a monitor created by startPreload for this appName and url.
            monitors[appName]?.get(url)?.logRequestBegin()
        }
    }

    fun reportPreloadResult(appName: String, url: String, success: Boolean, code: Int) {
        if (!monitorEnabled) return
        UrlUtils.doOnMainThread {
            ServiceFacade.getService(WebCacheTracker::class.java)?.preloadRequestCallback(appName, url, success, code)
            monitors[appName]?.get(url)?.logRequestCallback()
        }
    }

    fun onRequestAccessed(appName: String, url: String) {
        if (!monitorEnabled) return
        UrlUtils.doOnMainThread { monitors[appName]?.get(url)?.logRpcCall() }
    }

    fun onResultAccessed(appName: String, url: String) {
        if (!monitorEnabled) return
        UrlUtils.doOnMainThread { monitors[appName]?.get(url)?.logRpcCallback() }
    }

    /**
     * Save pending request task.
     */
    fun saveRequest(identify: String, urlKey: String, request: PreloadRequest) {
        // The time measure starts on the caller's thread, before the map write is posted.
        PreloadLogger.log("[cache] Native saveRequest >>> identify = $identify, urlKey = $urlKey")
        request.timeMeasure?.start()
        UrlUtils.doOnMainThread {
            // Saving again under the same keys replaces the earlier request, and its callbacks
            // with it.
            requests.getOrPut(identify) { LinkedHashMap() }[urlKey] = request
        }
    }

    /**
     * H5 get the pending request, and register callback.
     */
    fun getRequest(identifier: String, urlKey: String, callback: PreloadCallback) : Boolean {
        // Uses the @MainThread lookup directly, so callers are expected on the main thread; false
        // means the request is missing or already done.
        val request = getPendingRequest(identifier, urlKey)
        PreloadLogger.log("[cache] H5 getRequest <<< identify = $identifier, urlKey = $urlKey, ret = ${request != null}")
        return if (request == null) false else {
            request.callbacks.add(callback)
            true
        }
    }

    /**
     * Save the result for the request.
     */
    fun saveResult(appName: String, identify: String, urlKey: String, result: PreloadResult, request: PreloadRequest) {
        PreloadLogger.log("[cache] Native saveResult >>> identify = $identify, urlKey = $urlKey")
        request.timeMeasure?.finish()
        UrlUtils.doOnMainThread {
            results.getOrPut(identify) {
                LinkedHashMap()
            }[urlKey] = result
            // Set before callbacks run, so getPendingRequest stops returning this request.
            request.done = true
            for (callback in request.callbacks) {
                // result.done is set only when at least one callback exists; with none, the result
                // stays available for one takeResult call. The tracker and onResultAccessed fire
                // once per callback, with a null url reported as an empty string.
                result.done = true
                PreloadLogger.log("callback result")
                callback.onPreloadResult(result)
                if (monitorEnabled) {
                    ServiceFacade.getService(WebCacheTracker::class.java)?.preloadRPCCallback(appName, request.url ?: "", true)
                    onResultAccessed(appName, request.url ?: "")
                }
            }
        }
    }
}
