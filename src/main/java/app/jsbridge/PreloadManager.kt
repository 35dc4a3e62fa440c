/*
 * Drives preloading of page-configured API requests for one page lifecycle. At construction, the
 * "route" query parameter of the page URL is turned into a route key and a per-lifecycle cache
 * key. startPreload registers the BridgeProvider under the cache key. It then, on the main
 * dispatcher, parses the route's entries into WebApiConfigItem objects, collects the URL query
 * parameters and hands both to IRpcPreloadApi. release undoes the registration and clears
 * RequestParamsCache, which parseItems fills for RPC entries.
 */
package app.jsbridge

import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import com.netease.cloudmusic.live.webcache.api.preload.rpcPreloader.IRpcPreloadApi
import com.netease.cloudmusic.live.webcache.meta.ImageConfig
import com.netease.cloudmusic.live.webcache.meta.WebApiConfigItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import request.params.RequestParamsCache
import request.params.UrlKeyUtils
import app.ServiceFacade
import java.util.UUID

class PreloadManager(
    private val lifeCycle: Lifecycle,
    private val moduleName: String,
    private val pageUrl: String,
) {
    /**
     * The service is resolved once, on first use, and may be null; every use goes through ?., so
     * without it registration, preloading and onRelease silently do nothing.
     */
    private val preloadApiLazy: IRpcPreloadApi? by lazy { ServiceFacade.getService(IRpcPreloadApi::class.java) }
    private var route: String = ""
    var routeKey: String = ""
        private set
    /**
     * Must stay declared after route and routeKey: resolveKeys assigns both, and their ""
     * initializers would overwrite those values if they ran later.
     */
    val cacheKey: String = resolveKeys()

    /**
     * Entries whose value is not a JSON object are skipped, and zero or negative sizes become
     * null, so {"a":{"size":0,"width":200}} yields ImageConfig(null, 200, null, false).
     */
    private fun parseImageConfigs(optionsJson: JSONObject): Map<String, ImageConfig> {
        val map = mutableMapOf<String, ImageConfig>()
        val keys = optionsJson.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val optionJson = optionsJson.optJSONObject(key) ?: continue
            val size = optionJson.optInt("size", 0).takeIf { it > 0 }
            val width = optionJson.optInt("width", 0).takeIf { it > 0 }
            val height = optionJson.optInt("height", 0).takeIf { it > 0 }
            val keepProtocol = optionJson.optBoolean("keepProtocol", false)
            map[key] = ImageConfig(size, width, height, keepProtocol)
        }
        return map
    }

    /**
     * Appends to the caller's list rather than replacing it, so several arrays can be merged; a
     * null array adds nothing.
     */
    suspend fun parseItems(pageConfig: JSONArray?, list: ArrayList<WebApiConfigItem>) {
        for (i in 0 until (pageConfig?.length() ?: 0)) {
            val pageItem = pageConfig?.optJSONObject(i)
            val type = pageItem?.optString("type") ?: "API"
            val action = pageItem?.optString("action") ?: ""
            val url = pageItem?.optString("url") ?: ""
            val params = pageItem?.optJSONObject("params") ?: JSONObject()
            val options = pageItem?.optJSONObject("options") ?: JSONObject()
            // Empty strings here, and for id, conditions and uuid below, are turned into null so
            // absent values are not passed on as "".
            val networkCenterKey = pageItem?.optString("networkCenterKey")?.takeIf { it.isNotEmpty() }
            val isEncrypt = pageItem?.optBoolean("isEncrypt") ?: true
            val id = pageItem?.optString("id")?.takeIf { it.isNotEmpty() }
            val method = pageItem?.optString("method") ?: "GET"
            val conditions = pageItem?.optString("conditions")?.takeIf { it.isNotEmpty() }
            // Falls back to a random UUID, so every item has a unique key for the params cache
            // below.
            val uuid = pageItem?.optString("uuid")?.takeIf { it.isNotEmpty() } ?: UUID.randomUUID().toString()
            val paramsMap: Map<String, String> = UrlKeyUtils.jsonToMap(params)
            val imageConfigs: Map<String, ImageConfig> = parseImageConfigs(options)
            val configItem = WebApiConfigItem(
                type = type,
                url = url,
                action = action,
                params = paramsMap,
                options = imageConfigs,
                networkCenterKey = networkCenterKey,
                isEncrypt = isEncrypt,
                id = id,
                method = method,
                conditions = conditions,
                uuid = uuid
            )
            // The raw params JSON for RPC entries is kept under the item's uuid.
            if (type == "RPC") {
                RequestParamsCache.putParams(uuid, params)
            }
            list.add(configItem)
        }
    }

    /**
     * With moduleName "live" and URL "...?route=home", routeKey becomes "live-home" and the result
     * is "live-home-<lifecycle hash>". A missing or empty route gives "__default__".
     */
    fun resolveKeys(): String {
        route = Uri.parse(pageUrl).getQueryParameter("route") ?: "__default__"
        if (TextUtils.isEmpty(route)) route = "__default__"
        routeKey = "${moduleName}-${route}"
        return "${moduleName}-${route}-${lifeCycle.hashCode()}"
    }

    /**
     * Passes the same routeKey/cacheKey pair used when the factory was registered.
     */
    fun release() {
        val key = cacheKey
        getRpcPreloadApi()?.onRelease(routeKey, key)
        RequestParamsCache.clearParams()
    }

    /**
     * Shared entries come first, followed by Android-only entries for the same route. Null means
     * no entries exist; otherwise the map has a single key, the route.
     */
    suspend fun loadPreloadConfigs(bundleConfig: JSONObject): MutableMap<String, List<WebApiConfigItem>>? {
        val preloadConfig = bundleConfig.optJSONObject("preloadConfig")
        val pageConfig = preloadConfig?.optJSONArray(route)
        val preloadConfigAndroid = bundleConfig.optJSONObject("androidPreloadConfig")
        val pageConfigAndroid = preloadConfigAndroid?.optJSONArray(route)
        val configList = ArrayList<WebApiConfigItem>()
        parseItems(pageConfig, configList)
        parseItems(pageConfigAndroid, configList)
        return if (configList.isEmpty()) null else hashMapOf(route to configList)
    }

    /**
     * A name with no value maps to ""; for repeated names, getQueryParameter returns the first
     * value.
     */
    suspend fun collectQueryParams(): MutableMap<String, String> {
        val result = mutableMapOf<String, String>()
        val uri = Uri.parse(pageUrl)
        // Failures while reading the query are ignored; whatever was collected is returned
        runCatching {
            uri.queryParameterNames?.forEach { name ->
                val value = uri.getQueryParameter(name) ?: ""
                result[name] = value
            }
        }
        return result
    }

    fun startPreload(bundleConfig: JSONObject?, factory: BridgeProvider) {
        if (bundleConfig == null) return
        getRpcPreloadApi()?.addDispatcherFactory(cacheKey, factory)
        // Runs in the lifecycle's scope, so the preload is cancelled if the lifecycle is destroyed
        // first; the factory is already registered under cacheKey by then.
        lifeCycle.coroutineScope.launch(Dispatchers.Main) {
            val configs = loadPreloadConfigs(bundleConfig)
            val params = collectQueryParams()
            // configs may be null when the route has no entries.
            getRpcPreloadApi()?.preloadApi("", routeKey, cacheKey, params, configs)
        }
    }

    private fun getRpcPreloadApi() = preloadApiLazy
}
