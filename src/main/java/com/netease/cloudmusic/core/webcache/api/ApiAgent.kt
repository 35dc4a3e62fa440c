/*
 * Serves page-level API preloading. It reads the API URL list stored for each identifier, starts
 * preloads, and answers result requests in one of two ways: from the shared ApiCache, or by
 * queuing the caller's callback on the ApiPreloader, which is built over that same cache. Lookups
 * use the URL key that UrlUtils.buildUrl produces. When openLoadApi is false, results are never
 * served and config saves are dropped, and loadApi passes the identifier to WebLoadManager
 * instead.
 */
package com.netease.cloudmusic.core.webcache.api

import com.netease.cloudmusic.INoProguard
import web.loader.WebLoadManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.util4.AppUtils
import webcache3.ApiManager
import webcache3.ApiResultCallback
import webcache3.ExtraInfo

object ApiAgent : ApiManager, INoProguard {

    private val apiCache = ApiCache()
    private val apiLoader = ApiPreloader(apiCache)

    /**
     * The stored value must be a JSON array of objects. Entries whose "url" is missing, null or
     * empty are skipped, so [{"url":"a"},{"url":""},{}] yields ["a"], and a missing preference key
     * gives an empty list.
     */
    override fun getApiList(identifier: String): List<String> {
        val apis = mutableListOf<String>()
        apiCache.getPreferences()
                .getString(identifier, null)
                ?.let {
                    try {
                        val jsonArray = JSONArray(it)
                        for (i in 0 until jsonArray.length()) {
                            val jsonItem = jsonArray.getJSONObject(i)
                            if (!jsonItem.isNull("url")) {
                                val url = jsonItem.optString("url")
                                if (url.isNotEmpty()) {
                                    apis.add(url)
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        // Parse errors are rethrown only in debuggable builds; otherwise the URLs
                        // collected before the bad element are still returned.
                        if (AppUtils.isDebuggable()) {
                            throw e
                        }
                    }
                }
        return apis
    }

    @Throws(JSONException::class)
    override fun getApiResult(path: String, queryParams: JSONObject?, callback: ApiResultCallback): Boolean {
        if (!openLoadApi) return false

        val realApiUrl = UrlUtils.buildUrl(path, queryParams, mapOf())
        // pollResult removes the entry, so each cached result is handed out once, and the loader
        // is told to invalidate the key before the callback runs.
        val result = apiCache.pollResult(realApiUrl)
        if (result != null) {
            apiLoader.invalidate(realApiUrl)
            callback.onResult(result)
            return true
        }

        // With nothing cached yet, the return value is whatever the loader gives when it registers
        // the callback for this key.
        return apiLoader.addCallback(realApiUrl, callback)
    }

    /**
     * True while the preload request keyed urlKey (see UrlUtils.buildUrl) is still in flight.
     */
    fun isTaskRunning(urlKey: String): Boolean = apiLoader.isRunning(urlKey)

    override fun loadApi(identifier: String, params: Map<String, String>): Unit = if (openLoadApi) {
        apiLoader.preload(identifier, params)
    } else {
        WebLoadManager.start(identifier)
    }

    override fun onRelease(identifier: String) {
        apiCache.clearCache(identifier)
        apiLoader.cancelPreload(identifier)
    }

    override fun onReleaseWithExtra(identifier: String, extraInfo: ExtraInfo?) {
        apiCache.clearCache(identifier)
        apiLoader.cancelPreload(identifier, extraInfo)
    }

    override fun saveApiConfig(configStr: String) {
        try {
            val config = JSONObject(configStr)
            saveApiConfigInternal(config)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    internal fun saveApiConfigInternal(configJSON: JSONObject) {
        if (!openLoadApi) return

        apiCache.saveConfig(configJSON)
    }

    /**
     * JvmName exposes the getter to Java as isOpenLoadApi(), and only this module can change the
     * flag.
     */
    @get:JvmName("isOpenLoadApi")
    var openLoadApi = true
        internal set
}
