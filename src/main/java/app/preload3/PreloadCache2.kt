/*
 * Holds preload requests and their results, keyed first by identify and then by urlKey, linking
 * native preloads to later page lookups. Native code stores a request with saveRequest and its
 * result with saveResult; both write the maps on the main thread, where saveResult also marks the
 * request done and pushes the result to each attached callback. Page-side code either attaches a
 * callback while the request is still pending or takes the stored result once.
 */
package app.preload3

import androidx.annotation.MainThread
import app.logging2.PreloadLogger
import app.thread.UrlUtils
import com.netease.cloudmusic.live.api.preload.meta.PreloadRequest
import com.netease.cloudmusic.live.api.preload.meta.RPCPreloadCallback
import com.netease.cloudmusic.live.api.preload.meta.RPCPreloadResult

class PreloadCache2 {
    private val requests = mutableMapOf<String, MutableMap<String, PreloadRequest>>()
    private val results = mutableMapOf<String, MutableMap<String, RPCPreloadResult>>()

    fun clearIdentify(identify: String) {
        // Each removed request has its callbacks collection emptied as its identify is dropped.
        results.remove(identify)?.clear()
        requests.remove(identify)?.apply {
            this.forEach {
                it.value.callbacks.clear()
            }
            this.clear()
        }
    }

    @MainThread
    fun getRequest(identifier: String, urlKey: String): PreloadRequest? {
        if (requests.containsKey(identifier) && requests[identifier]?.containsKey(urlKey) == true) {
            // 已完成的请求不再返回
            return requests[identifier]?.get(urlKey)?.takeIf { !it.done }
        }

        return null
    }

    @MainThread
    fun peekRequest(identifier: String, urlKey: String): PreloadRequest? {
        return requests[identifier]?.get(urlKey)
    }

    @MainThread
    fun takeResult(identifier: String, urlKey: String): RPCPreloadResult? {

        // The read is recorded on the request's time measure even when no result is returned.
        peekRequest(identifier, urlKey)?.timeMeasure?.called()

        if (results.containsKey(identifier) && results[identifier]?.containsKey(urlKey) == true) {
            // 回调过就不允许再回调了
            results[identifier]?.get(urlKey)?.apply {
                readResultTime = System.currentTimeMillis()
            }?.takeIf { !it.done }?.also {
                it.done = true
            }?.let {
                return it
            }
        }
        return null
    }


    fun saveRequest(identify: String, urlKey: String, request: PreloadRequest) {
        PreloadLogger.log("[cache] Native saveRequest >>> identify = $identify, urlKey = $urlKey")
        request.timeMeasure?.start()

        // The map write goes through UrlUtils.doOnMainThread so the maps are changed on the same
        // thread as the @MainThread readers.
        UrlUtils.doOnMainThread {
            val map = requests[identify] ?: kotlin.run {
                mutableMapOf<String, PreloadRequest>().apply {
                    requests[identify] = this
                }
            }
            map[urlKey] = request
        }
    }

    fun attachCallback(identifier: String, urlKey: String, callback: RPCPreloadCallback): Boolean {
        // Fails for an unknown identify or urlKey and for a request already marked done, since
        // getRequest filters those out.
        val request = getRequest(identifier, urlKey)
        PreloadLogger.log("[cache] H5 getRequest <<< identify = $identifier, urlKey = $urlKey, ret = ${request != null}")
        if (request == null) {
            return false
        }
        request.rpcCallbacks.add(callback)
        return true
    }


    fun saveResult(identify: String, urlKey: String, result: RPCPreloadResult, request: PreloadRequest) {
        PreloadLogger.log("[cache] Native saveResult >>> identify = $identify, urlKey = $urlKey")
        request.timeMeasure?.finish()

        UrlUtils.doOnMainThread {
            val map = results[identify] ?: kotlin.run {
                mutableMapOf<String, RPCPreloadResult>().apply {
                    results[identify] = this
                }
            }

            map[urlKey] = result
            request.done = true

            request.rpcCallbacks.forEach {
                // done is set only when at least one callback exists, so with no callbacks the
                // result stays available for a single takeResult.
                result.done = true
                PreloadLogger.log("callback result")
                it.onResult(result)
            }
        }

    }
}
