/*
 * Preloads the API responses listed in a JSON config stored per identifier, saves them in
 * ApiCache, and reports progress to WebLoadManager and ApiPreloadMonitor. preload reads the config
 * on a background thread, caps how many entries it takes, and passes each entry to requestApi.
 * requestApi submits an ApiRequestTask and records its Future in that identifier's task map, keyed
 * by cache key. When a task finishes, its finally block removes the entry on the main thread and
 * gives the cached result to any callbacks attached through addCallback. cancelPreload cancels and
 * drops the tasks still recorded for an identifier.
 */
package com.netease.cloudmusic.core.webcache.api

import android.annotation.SuppressLint
import app.jsbridge.result.JsonUtils
import app.util4.AppUtils
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.core.webcache.vo.ApiResult
import com.netease.cloudmusic.network.INetworkService
import com.netease.cloudmusic.network.IRetrofitService
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.ServiceFacade
import app.ThreadUtils
import web.loader.LoadState
import web.loader.WebLoadManager
import webcache3.ApiResultCallback
import webcache3.ExtraInfo
import java.util.concurrent.Callable
import kotlin.random.Random

internal class ApiPreloader(private val cache: ApiCache) {

    /**
     * Read once, on first use in preload, from remote config with a default of 5; it caps how many
     * config entries are requested.
     */
    private val maxCount = lazy {
        ServiceFacade.getService(ICustomConfig::class.java).getMainAppCustomConfig(5, "hybrideContainer#apiPreloadMaxCount")
            .toInt()
    }
    /**
     * Maps identifier to (cache key to in-flight task); an entry exists only while its request has
     * been registered and has not yet finished or been cancelled.
     */
    private val identifierTasks = mutableMapOf<String, MutableMap<String, ApiTaskInfo>>()
    private val reporter = ApiPreloadMonitor()

    /**
     * Attaches the callback to an in-flight task for urlKey under any identifier; false means no
     * such task exists, so the caller has to get the result some other way.
     */
    fun addCallback(urlKey: String, callback: ApiResultCallback): Boolean {
        for (tasks in identifierTasks.values) {
            if (tasks.containsKey(urlKey)) {
                val taskInfo = tasks[urlKey] ?: break
                taskInfo.callbackList.add(callback)
                return true
            }
        }
        return false
    }

    fun isRunning(urlKey: String): Boolean = identifierTasks.values.any { it.containsKey(urlKey) }

    /**
     * Clears the callbacks of cancelled tasks so they are never invoked; a task that is still
     * running later finds its key gone from the cleared map and skips delivery.
     */
    fun cancelPreload(identifier: String, extraInfo: ExtraInfo? = null) {
        reporter.release(identifier, extraInfo)
        WebLoadManager.unregister(identifier)
        identifierTasks.remove(identifier)?.let {
            it.forEach {
                it.value.task.cancel(true)
                it.value.callbackList.clear()
            }
            it.clear()
        }
    }

    @SuppressLint("CheckResult")
    fun preload(identifier: String, params: Map<String, String>) {
        // The map is created on the calling thread before the background work starts, so
        // requestApi and every ApiRequestTask share this same instance.
        val taskMap = identifierTasks.getOrPut(identifier, { mutableMapOf() })
        reporter.beginPreload(identifier)
        ThreadUtils.submitCallable {
            val preferences = cache.getPreferences()
            kotlin.run {
                val string = preferences.getString(identifier, null)
                if (string == null) {
                    // 没有预请求配置
                    WebLoadManager.finish(identifier)
                    reporter.disablePreload(identifier)
                    return@run
                }

                try {
                    val configArray = JSONArray(string)
                    // Example: 8 entries and maxCount 5 give size 5 and
                    // notifyCountChanged(identifier, 5, 8); the last three entries are never
                    // requested.
                    val size = configArray.length().coerceAtMost(maxCount.value)
                    if (configArray.length() > maxCount.value) {
                        WebLoadManager.notifyCountChanged(identifier, maxCount.value, configArray.length())
                    }
                    // Also reached when the config is an empty array or maxCount is zero or
                    // negative.
                    if (size <= 0) {
                        // 没有任何接口需要预请求
                        reporter.disablePreload(identifier)
                        return@run
                    }
                    WebLoadManager.retry(identifier)
                    for (i in 0 until size) {
                        val perFile = configArray.getJSONObject(i)
                        // 发起预请求
                        requestApi(identifier, perFile, params, taskMap)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    reporter.onError(identifier, e)
                }

            }
        }
    }

    private fun requestApi(identifier: String, apiObj: JSONObject, params: Map<String, String>, taskMap: MutableMap<String, ApiTaskInfo>) {
        // An entry without a url is skipped; the remaining entries are still requested.
        val url: String? = try {
            apiObj.getString("url")
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
        if (url == null) {
            return
        }
        val newUrl = UrlUtils.fillPlaceholders(url, params)

        val paramObj: JSONObject? = apiObj.optJSONObject("params")

        // The config flag is inverted before it is sent: with no isEncrypt key the default is
        // true, so the header gets "false"; "isEncrypt": false sends "true".
        val isEncrypt = !apiObj.optBoolean("isEncrypt", true)
        val networkCenterKey = apiObj.optString("networkCenterKey")

        // This key identifies the request in the cache, in the reporter, in WebLoadManager state
        // and in taskMap, so all four must use the same string.
        val cacheKey = UrlUtils.buildUrl(newUrl, paramObj, params)
        reporter.startRequest(cacheKey, url)
        WebLoadManager.updateState(identifier, cacheKey, LoadState.REQUEST)
        val headers = HashMap<String, String>()
        headers["cm_no_encrypt_native_tag_20220105"] = isEncrypt.toString()
        if (isAddHeader()) {
            JsonUtils.addRouterNameHeader(headers, identifier)
        }

        val submitTask = ThreadUtils.submitCallable(ApiRequestTask(networkCenterKey, newUrl, paramObj, headers,
            cacheKey, this, params, apiObj, identifier, taskMap))
        // A task that is already done has run its finally block, so registering it would leave a
        // stale entry that nothing removes.
        if (submitTask.isDone) {
            // 请求已经结束时不再加入任务列表
            return
        }
        // isDone is checked again on the main thread, because the task's own cleanup also runs
        // there and may finish before this block runs.
        UrlUtils.runOnMainThread {
            if (!submitTask.isDone) {
                taskMap[cacheKey] = ApiTaskInfo(submitTask)
            }
        }
    }

    /**
     * Used for a key whose result was delivered outside the finally block; it marks the key
     * received the same way the task does after invoking callbacks.
     */
    fun invalidate(urlKey: String) {
        reporter.markReceived(urlKey)
        WebLoadManager.notifyUrlLoaded(urlKey)
    }

    private class ApiRequestTask(private val networkCenterKey: String, private val url: String, private val paramsObj: JSONObject?, private val headers: HashMap<String, String>,
                         private val cacheKey: String, private val outer: ApiPreloader,
                         private val params: Map<String, String>, private val apiObj: JSONObject, private val identifier: String, private val taskMap:MutableMap<String, ApiTaskInfo>) :
        Callable<Any> {

        override fun call() {
            executeRequest()
        }

        private fun executeRequest() {
            kotlin.run {
                try {
                    val service = ServiceFacade.getService(IRetrofitService::class.java)
                    // Prefers the Retrofit instance registered under networkCenterKey and falls
                    // back to the default API Retrofit.
                    val retrofit = service?.get(networkCenterKey) ?: ServiceFacade.getService(INetworkService::class.java)!!.apiRetrofit
                    val apiService = retrofit.create(ApiService::class.java)

                    // Absolute URLs go through @Url; anything else is treated as a path relative
                    // to the Retrofit base URL.
                    val response = if (url.startsWith("http://") || url.startsWith("https://")) {
                        apiService.getByUrl(url, with(UrlUtils) { paramsObj.replacePlaceholders(params) }, headers).execute()

                    } else {
                        apiService.getByPath(url, with(UrlUtils) { paramsObj.replacePlaceholders(params) }, headers).execute()
                    }
                    // Taken from the request that produced the final response, so it can differ
                    // from url.
                    val realRequestUrl = response.raw().request.url
                    val code = response.code()
                    val headers = response.headers().toMap()
                    val body = response.body()?.string()

                    // The body is cached even for non-200 codes, so callbacks can receive error
                    // responses.
                    if (body != null) {
                        outer.cache.storeResult(identifier, cacheKey, ApiResult(code, body, headers, realRequestUrl.toString()))
                    }
                    if (body == null) {
                        // 请求回来数据为空直接认为是请求失败
                        outer.reporter.failRequest(cacheKey, code, RuntimeException(), "response is null")
                        WebLoadManager.updateState(identifier, cacheKey, LoadState.FAILED)
                    } else if (code != 200) {
                        // code != 200 算请求失败
                        outer.reporter.failRequest(cacheKey, code, null, null)
                        WebLoadManager.updateState(identifier, cacheKey, LoadState.FAILED)
                    } else {
                        // 请求成功
                        outer.reporter.finishRequest(cacheKey)
                        WebLoadManager.updateState(identifier, cacheKey, LoadState.SUCCESS)
                    }
                } catch (e: Exception) {
                    outer.reporter.failRequest(cacheKey, null, e, e.message)
                    WebLoadManager.updateState(identifier, cacheKey, LoadState.FAILED, e.message)
                    e.printStackTrace()
                } finally {
                    // Runs after success and after failure, so waiting callbacks always get
                    // pollResult's value for the key.
                    UrlUtils.runOnMainThread {
                        val task = taskMap.remove(cacheKey)
                        if (task != null) {
                            if (task.callbackList.isNotEmpty()) {
                                // 直接回调 result
                                val result = outer.cache.pollResult(cacheKey)
                                task.callbackList.forEach {
                                    it.onResult(result)
                                }
                                // 通知 reporter 和 WebLoadManager
                                outer.reporter.markReceived(cacheKey)
                                WebLoadManager.notifyUrlLoaded(cacheKey)
                                task.callbackList.clear()
                            }
                        }
                    }
                }
            }
        }

    }

    companion object {
        /**
         * Debug builds always add the header. Otherwise the config value acts as a probability: 0
         * or less gives false, 1 or more gives true, and 0.3 gives true on about 30% of calls,
         * decided again on each request.
         */
        private fun isAddHeader(): Boolean {
            return if (AppUtils.isDebuggable()) {
                true
            } else {
                val config = ServiceFacade.getService(ICustomConfig::class.java) ?: return false
                val customConfig = config.getMainAppCustomConfig(0.0, JsonUtils.RPC_REQUEST_HEADER_CONFIG_KEY) ?: 0.0
                if (customConfig <= 0) {
                    false
                } else if (customConfig >= 1) {
                    true
                } else {
                    val random = Random.nextDouble()
                    random <= customConfig
                }
            }
        }
    }
}
