/*
 * Preloads the HTTP, RPC and image requests a web page will later ask for, driven by per-path
 * config lists, and hands the results to the page when it asks. preloadApi parses the config,
 * builds one task per item for each config key found in the identifier, and links the tasks into a
 * dependency graph. That graph runs from a start actor in a fresh IO coroutine scope. The H5 and
 * RPC getters first look for a stored result in preloadCache or rpcPreloadCache, and otherwise
 * register the caller's callback to wait. onRelease cancels the scope and clears every
 * per-identifier store, and presetUrl separately fills URL query parameters from QUERY config
 * items.
 */
package com.netease.cloudmusic.live.webcache.api.preload

import app.filter.WebAppLogger
import android.net.Uri
import android.webkit.WebView
import app.jsbridge.ActionHandler
import app.jsbridge.BridgeProvider
import app.preload3.BridgeRegistry
import app.preload3.PreloadCache
import app.preload3.PreloadCache2
import callback3.PreloadCallback
import callback3.TimeMeasureCallback
import com.netease.cloudmusic.actor.v2.Graph
import com.netease.cloudmusic.actor.v2.Scheduler
import com.netease.cloudmusic.actor.v2.StartTaskActor
import com.netease.cloudmusic.actor.v2.TaggedLogger
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.eventcenter.IEventCenter
import com.netease.cloudmusic.live.api.preload.meta.PreloadAggregateData
import com.netease.cloudmusic.live.api.preload.meta.RPCPreloadCallback
import com.netease.cloudmusic.live.api.preload.meta.TimeMeasureResult
import com.netease.cloudmusic.live.webcache.api.preload.rpcPreloader.IRpcPreloadApi
import com.netease.cloudmusic.live.webcache.meta.WebApiConfigItem
import com.netease.cloudmusic.network.INetworkService
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import app.jsbridge.event.WebBridgeCallback
import web.bridge.DelegatingJsBridgeDispatcher
import web.bridge.RealContainerDelegate
import app.expression.JsonPathTemplates
import app.expression.JsonProvider
import app.network.callback.MoshiFactory
import request.params.UrlKeyUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.logging2.PreloadLogger
import org.json.JSONObject
import parser.ConfigParser
import app.preload.BasePreloadTask
import app.preload.ImagePreloadTask
import app.preload.MapPreloadTask
import app.preload.PreloadMessage
import app.preload.RpcPreloadTask
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import app.ServiceFacade
import app.thread.UrlUtils
import app.util4.AppUtils
import app.webcache3.getLifecycle
import webcache.WebCacheManager
import webcache.WebCacheTracker

internal class ApiPreLoader : IRpcPreloadApi {

    /**
     * Holds the scope of the latest preloadApi run. A new run and onRelease both cancel it, which
     * also cancels any tasks the earlier batch launched in it.
     */
    private var scope: CoroutineScope? = null

    /**
     * Reassigned for each config key processed in a run, so it ends up holding the graph of the
     * last key handled.
     */
    private var graph: Graph<Scheduler<*, *>>? = null

    private val configParser by lazy { ConfigParser() }

    /**
     * Passed to launch in preloadApi, so a throwable escaping the preload coroutine is logged with
     * its message (empty text when null) and its class's simple name instead of reaching the
     * thread's default handler.
     */
    private val handler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) {
            WebAppLogger.log("error", "ApiPreLoader") {
                put("reason", exception.message ?: "")
                put("exception", exception::class.java.simpleName)
            }
        }
    }

    /**
     * Read once, on first use, from the "warp#warpApiPreloadV2" group. It falls back to true when
     * the config service is missing, and because it is lazy, later config changes are not picked
     * up.
     */
    private val enable by lazy {
        val config = ServiceFacade.getService(ICustomConfig::class.java)
        config?.getMainAppCustomConfig(true, "warp#warpApiPreloadV2", "enable") ?: true
    }

    private val enableMonitor by lazy {
        val config = ServiceFacade.getService(ICustomConfig::class.java)
        config?.getMainAppCustomConfig(true, "warp#warpApiPreloadV2", "enableMonitor") ?: true
    }

    /**
     * Caps how many config items are read per key, with 20 as the default passed to the config
     * call. take runs before QUERY items are dropped, so with 25 items of which 3 of the first 20
     * are QUERY, 17 tasks are built.
     */
    private val loadCount: Int by lazy {
        ServiceFacade.getService(ICustomConfig::class.java).getMainAppCustomConfig(20, "warp#warpApiPreloadV2", "loadMaxCount")
    }

    /**
     * Receives preload on each preloadApi call and cancel on release, per app name. Its
     * isPreloaded answer decides whether monitoring events are reported.
     */
    private val countdownManager by lazy {
        WebCacheManager(GlobalScope)
    }

    private val preloadCache by lazy { PreloadCache() }

    private val preloadDataStore by lazy { BridgeRegistry() }

    private val rpcPreloadCache by lazy { PreloadCache2() }

    /**
     * Reports a failed hit only when monitoring is on and the app was registered with
     * countdownManager.
     */
    private fun monitorPreloadRPCCallbackFail(appName: String, path: String) {
        if (!enableMonitor) return
        if (countdownManager.isPreloaded(appName)) {
            ServiceFacade.getService(WebCacheTracker::class.java)?.preloadRPCCallback(appName, path, false)
        }
    }

    /**
     * The early return on disabled monitoring also skips onResultAccessed, so result access is
     * recorded only while monitoring is enabled.
     */
    private fun monitorPreloadRPCCallbackSuccess(appName: String, path: String) {
        if (!enableMonitor) return
        if (countdownManager.isPreloaded(appName)) {
            ServiceFacade.getService(WebCacheTracker::class.java)?.preloadRPCCallback(appName, path, true)
        }
        preloadCache.onResultAccessed(appName, path)
    }

    /**
     * Returns the dispatcher already stored for the identifier when it is a
     * DelegatingJsBridgeDispatcher. Otherwise it builds one from the registered factory, using
     * RealContainerDelegate as listener when no factory exists and the bridge's host, if any, as
     * target. It registers both container and dispatcher so later RPC tasks reuse them.
     */
    private fun initDispatcher(identifier: String): DelegatingJsBridgeDispatcher {
        val currentDispatcher = preloadDataStore.getDispatcher(identifier)
        if (currentDispatcher is DelegatingJsBridgeDispatcher) {
            return currentDispatcher
        }

        val jsBridgeFactory = preloadDataStore.getFactory(identifier)
        val jsBridge = jsBridgeFactory?.jsBridge
        val listener = jsBridgeFactory?.listener ?: RealContainerDelegate()
        preloadDataStore.registerContainer(identifier, listener)

        val dispatcher = DelegatingJsBridgeDispatcher(identifier, jsBridge, jsBridge?.host ?: listener)

        preloadDataStore.registerDispatcher(identifier, dispatcher)
        return dispatcher
    }

    override fun addDispatcherFactory(identify: String, factory: BridgeProvider) {
        preloadDataStore.registerFactory(identify, factory)
    }

    /**
     * Forwards the page's real container to preloadDataStore under the identifier that
     * initDispatcher registered its listener with.
     */
    override fun attachPageContainer(identify: String, container: WebBridgeCallback) {
        preloadDataStore.notifyContainer(identify, container)
    }

    override fun getAllRequests(identifier: String): List<PreloadAggregateData>? {
        if (!enable) return null
        return preloadCache.getAggregateData(identifier)
    }

    override fun getPageDispatcher(identify: String): WebViewJSBridge? {
        return preloadDataStore.getDispatcher(identify)
    }

    /**
     * Returns true when a result was delivered at once or the callback was accepted to wait.
     * Access is recorded before the enable check, so even disabled or unmatched requests are
     * counted.
     */
    override fun getPreloadResult(
        webView: WebView?,
        path: String,
        params: JSONObject?,
        callback: PreloadCallback
    ): Boolean {
        // With no WebView or lifecycle, appName is empty and the monitor calls get that empty
        // name.
        val appName = webView?.getLifecycle()?.devName ?: ""
        preloadCache.onRequestAccessed(appName, path)
        if (!enable) {
            monitorPreloadRPCCallbackFail(appName, path)
            return false
        }
        val identifier = webView?.getLifecycle()?.matchedPath
        if (!identifier.isNullOrBlank()) {
            val paramsMap = mutableMapOf<String, String>()
            // optString turns non-string values into their text form, so a numeric param 5 becomes
            // "5" in the key.
            params?.keys()?.forEach { paramsMap[it] = params.optString(it) }
            val requestKey = UrlUtils.buildUrlKey(path, paramsMap, emptyMap())
            // 先取响应数据
            val result = preloadCache.takeResult(identifier, requestKey)
            PreloadLogger.log("[cache] H5 getResult <<< key = $requestKey, ret = ${result != null}")
            if (result != null) {
                monitorPreloadRPCCallbackSuccess(appName, path)
                callback.onPreloadResult(result)
                return true
            }
            // 如果没有，设置等待
            val ret = preloadCache.getRequest(identifier, requestKey, callback)
            if (!ret) monitorPreloadRPCCallbackFail(appName, path)
            return ret
        } else {
            monitorPreloadRPCCallbackFail(appName, path)
            return false
        }
    }

    /**
     * Unlike getPreloadResult, this path has no enable check and reports nothing to the monitor.
     * When msg is null, the String? concatenation yields the path "null.null".
     */
    override fun getRPCResult(identifier: String, msg: NativeRpcMessage?, callback: RPCPreloadCallback): Boolean {
        val path = msg?.module + "." + msg?.method
        val paramsObj = msg?.params ?: JSONObject()
        val params = UrlKeyUtils.jsonToMap(paramsObj)
        val requestKey = UrlUtils.buildUrlKey(path, params, emptyMap())
        // 先取响应数据
        val result = rpcPreloadCache.takeResult(identifier, requestKey)
        PreloadLogger.log("[cache] RPC getResult <<< key = $requestKey, ret = ${result != null}")
        if (result != null) {
            callback.onResult(result)
            return true
        }
        // 如果没有，设置等待
        return rpcPreloadCache.attachCallback(identifier, requestKey, callback)
    }

    /**
     * The scope is cancelled before the caches are cleared, so running tasks of the batch are
     * cancelled before their stores are emptied. The scope reference itself stays assigned.
     */
    override fun onRelease(appName: String?, identifier: String) {
        if (!enable) return
        PreloadLogger.log("onRelease $identifier")
        ServiceFacade.getService(IEventCenter::class.java).get(EVENT_SHOW_PRELOAD_PLUGIN).post(false)
        scope?.cancel()
        preloadCache.clearByIdentify(identifier)
        appName?.let { countdownManager.cancel(it) }
        preloadDataStore.unregisterAll(identifier)
        rpcPreloadCache.clearIdentify(identifier)
    }

    override fun preloadApi(
        preloadId: String,
        appName: String?,
        identifier: String,
        params: Map<String, String>?,
        config: Map<String, List<WebApiConfigItem>>?,
        callback: TimeMeasureCallback?
    ) {
        // Disabled preloading returns before any scope, timer or graph is created.
        if (!enable) {
            PreloadLogger.log("apiPreLoader") { "preloadApi, disabled" }
            return
        }

        // "apiConfig" wins over "preloadConfig". The run is skipped only when both this string and
        // the passed config map are empty.
        val configString = params?.get("apiConfig") ?: params?.get("preloadConfig")
        PreloadLogger.log("start preloadApi " + identifier + " " + params + " " + configString)
        if ((config.isNullOrEmpty()) && configString.isNullOrBlank()) {
            PreloadLogger.log("preloadApi config empty")
            return
        }
        scope?.cancel()
        val preloadScope = CoroutineScope(Dispatchers.IO)
        scope = preloadScope
        // A single TimeMeasureResult is shared by every task of this run, and countdownManager's
        // lambda passes it to the callback.
        val time = TimeMeasureResult(preloadId)
        appName?.let {
            countdownManager.preload(it) {
                callback?.onTimeMeasured(time)
            }
        }
        if (AppUtils.isDebuggable()) {
            ServiceFacade.getService(IEventCenter::class.java).get(EVENT_SHOW_PRELOAD_PLUGIN).post(true)
        }
        preloadScope.launch(context = handler) {
            // A non-blank config string replaces the passed map. If parsing throws, map keeps the
            // passed config, and if fromJson returns null, no key is processed.
            var map = config
            if (!configString.isNullOrBlank()) {
                try {
                    val network = ServiceFacade.getService(INetworkService::class.java)
                    val moshi = network.moshi ?: MoshiFactory.createMoshi()
                    val adapter: JsonAdapter<Map<String, List<WebApiConfigItem>>> = moshi.adapter(
                        Types.newParameterizedType(
                            MutableMap::class.java,
                            String::class.java,
                            Types.newParameterizedType(MutableList::class.java, WebApiConfigItem::class.java)
                        )
                    )
                    map = adapter.fromJson(configString)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            map?.forEach { (key, value) ->
                val startTime = System.currentTimeMillis()
                PreloadLogger.log("config parse start $key")
                // A key must be a substring of the identifier. For example, key "live/room"
                // matches identifier "h/live/room/detail", and any other key is skipped.
                if (!identifier.contains(key)) {
                    PreloadLogger.log("config parse fail, $identifier not contains $key")
                    return@forEach
                }
                val actorMap = mutableMapOf<String, BasePreloadTask>()
                // QUERY items are never turned into tasks; presetUrl is the only code here that
                // uses them.
                value.take(loadCount).filterNot { it.type == "QUERY" }.forEach {
                    PreloadLogger.log("[config] parse one config, $it")
                    try {
                        val prepareRequest = configParser.parse(it)
                        val uuid = prepareRequest.uuid
                        // Each parsed request gets its own timing entry inside the shared result,
                        // keyed by its uuid.
                        val timeMeasure = time.getOrPut(uuid)
                        prepareRequest.timeMeasure = timeMeasure
                        when (it.type) {
                            "RPC" -> {
                                val dispatcher = initDispatcher(identifier)
                                // The task key is the configured id when present, or a URL key
                                // built from identifier plus action and the item's params. Items
                                // with the same key overwrite earlier ones in actorMap.
                                val actorKey = if (prepareRequest.id.isNullOrEmpty()) {
                                    UrlUtils.buildUrlKey(identifier + prepareRequest.action, it.params, emptyMap())
                                } else {
                                    prepareRequest.id ?: ""
                                }
                                // RPC tasks store into rpcPreloadCache through the identifier's
                                // dispatcher, which is what getRPCResult reads.
                                actorMap[actorKey] = RpcPreloadTask(identifier, actorKey, prepareRequest, preloadScope, rpcPreloadCache, dispatcher)
                            }
                            "IMAGE" -> {
                                val actorKey = if (prepareRequest.id.isNullOrEmpty()) {
                                    UrlUtils.buildUrlKey(identifier + prepareRequest.url, it.params, emptyMap())
                                } else {
                                    prepareRequest.id ?: ""
                                }
                                // IMAGE and default tasks both write into preloadCache, the store
                                // getPreloadResult and getAllRequests read. Their keys use the url
                                // instead of the action.
                                actorMap[actorKey] = ImagePreloadTask(appName ?: "", identifier, actorKey, prepareRequest, preloadScope, preloadCache) // 图片
                            }
                            else -> {
                                val actorKey = if (prepareRequest.id.isNullOrEmpty()) {
                                    UrlUtils.buildUrlKey(identifier + prepareRequest.url, it.params, emptyMap())
                                } else {
                                    prepareRequest.id ?: ""
                                }
                                actorMap[actorKey] = MapPreloadTask(appName ?: "", identifier, actorKey, prepareRequest, preloadScope, preloadCache) // 请求
                            }
                        }
                    } catch (e: Throwable) {
                        // A parse failure drops only that item, and the remaining items of the key
                        // still become tasks.
                        PreloadLogger.log("[config] parse fail $key ${it.id} ${it.url}")
                        e.printStackTrace()
                    }
                }
                PreloadLogger.log("config parse end $key ${System.currentTimeMillis() - startTime}")
                // Each message the start actor creates carries the same page params map, along
                // with the task id and request code.
                val startActor = StartTaskActor(preloadScope) { id: String, requestCode: Int ->
                    PreloadMessage(
                        id,
                        requestCode,
                        params
                    )
                }
                // Every task gets an edge from the start actor, so tasks without dependencies can
                // run as soon as it starts.
                val graphBuilder = Graph.Builder<Scheduler<*, *>>()
                    .addEdges(startActor, actorMap.values.toList())
                actorMap.entries.forEach { entry ->
                    val request = entry.value.request
                    val requestId = entry.key
                    PreloadLogger.log("[cache] startRequest >>> key = $requestId, request = ${request.url}, params = ${request.params}")
                    if (request.dependencies.isNotEmpty()) {
                        request.dependencies.forEach { dep ->
                            val depPrepareRequest = actorMap[dep] ?: return@forEach
                            graphBuilder.addEdge(depPrepareRequest, entry.value)
                        }
                    }
                }
                // The build callback gives each scheduler a logger tagged with its own id.
                graph = graphBuilder
                    .withLogger(TaggedLogger(AppUtils.isDebuggable(), "Graph", "apiPreload"))
                    .build {
                        ((it as? Scheduler<*, *>))?.let { scheduler ->
                            scheduler.logger = TaggedLogger(AppUtils.isDebuggable(), scheduler.id, "apiPreload")
                        }
                    }
                PreloadLogger.log("graph build end $key ${System.currentTimeMillis() - startTime}")
                // The start actor is triggered only after all edges of this key's graph have been
                // added.
                startActor.start()
            }
        }
    }

    /**
     * Works in two passes over the QUERY items whose key occurs in host plus path. The first
     * collects expression names and fetches their values from replaceable. The second evaluates
     * each expression against those values and writes it into the query. Without forceReplace,
     * only parameters that are missing or empty in the URL are filled.
     */
    override fun presetUrl(
        url: String,
        config: Map<String, List<WebApiConfigItem>>,
        replaceable: JsonProvider
    ): String {
        // A URL that cannot be parsed is returned unchanged.
        val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return url
        try {
            // A null host adds the text "null" to the string. Host h with path "/live/room" gives
            // "h/live/room".
            val pathIdentify = uri.host + uri.path
            val presetConfig = config.filter {
                pathIdentify.contains(it.key)
            }.values.flatten()
            val filter = presetConfig.filter {
                it.type == "QUERY"
            }
            if (filter.isEmpty()) return url
            val replaceKeys = mutableListOf<String>()
            filter.forEach { config ->
                val forceReplace = config.force ?: false
                config.params.forEach replaceForEach@{ (s, target) ->
                    // 对于不强制替换，URL 中的参数值为空时才替换
                    if (!forceReplace) {
                        val originUrlParams = uri.getQueryParameter(s)
                        if (!originUrlParams.isNullOrEmpty()) return@replaceForEach
                    }
                    JsonPathTemplates.getEvaluateName(target)?.takeIf { it.isNotEmpty() }?.let {
                        replaceKeys.add(it)
                    }
                }
            }
            if (replaceKeys.isEmpty()) return url
            // Only names that replaceable can supply end up in the JSON used for evaluation.
            val targetJson = JSONObject()
            replaceKeys.forEach {
                val target = replaceable.get(it)
                if (target != null) {
                    targetJson.put(it, target)
                }
            }
            // A null conversion leaves the URL untouched.
            val targetJsonMap = JsonPathTemplates.jsonToMap(targetJson) ?: return url
            val builder = uri.buildUpon()
            var isReplace = false
            filter.forEach configForEach@{ config ->
                val forceReplace = config.force ?: false
                config.params.forEach replaceForEach@{ (s, target) ->
                    // 对于不强制替换，URL 中的参数值为空时才替换
                    if (!forceReplace) {
                        val originUrlParams = uri.getQueryParameter(s)
                        if (!originUrlParams.isNullOrEmpty()) return@replaceForEach
                    }
                    val targetString = JsonPathTemplates.evaluateExpressionAny(target, targetJsonMap)
                    // An empty evaluation leaves the parameter as it was.
                    if (targetString.isNotEmpty()) {
                        isReplace = true
                        // Any existing entries for the param are dropped before the new value is
                        // added, so the param ends up with a single value.
                        replaceQueryParameter(builder, s, targetString)
                    }
                }
            }
            // The original string is returned when nothing was replaced, which keeps its exact
            // encoding.
            return if (isReplace) builder.build().toString() else url
        } catch (e: Throwable) {
            e.printStackTrace()
            PreloadLogger.log("presetUrl failed")
        }
        return url
    }

    /**
     * Entries are matched on their decoded name, and an entry without "=" counts as a name alone.
     * A query "a=1&b=2&a" with key a and value 9 becomes "b=2&a=9". When nothing remains, the
     * query is cleared before the new value is appended.
     */
    private fun replaceQueryParameter(builder: Uri.Builder, key: String, value: String) {
        // The other entries keep their encoded form and order.
        val others = builder.build().encodedQuery?.split("&")
            ?.filter { Uri.decode(it.substringBefore("=")) != key }
        builder.encodedQuery(others?.joinToString("&")?.ifEmpty { null })
        builder.appendQueryParameter(key, value)
    }

    override fun registerRPCResultInterceptor(interceptor: ActionHandler) {
        preloadDataStore.addInterceptor(interceptor)
    }

    override fun removeRPCResultInterceptor(interceptor: ActionHandler) {
        preloadDataStore.removeInterceptor(interceptor)
    }

    /**
     * Returns what preloadDataStore's interceptor dispatch reports for this action and result.
     */
    override fun rpcResultIntercept(action: Int, result: NativeRpcResult): Boolean {
        return preloadDataStore.dispatchInterceptors(action, result)
    }

    /**
     * Several constants hold the same text as the literals the lazy config reads pass.
     * EVENT_SHOW_PRELOAD_PLUGIN is posted true when a debuggable build starts preloading and false
     * on release.
     */
    companion object {
        const val DEFAULT_ROUTE = "__default__"
        const val KEY_DEFAULT_MAX_COUNT = "loadMaxCount"
        const val EVENT_SHOW_PRELOAD_PLUGIN = "showPreloadPlugin"
        const val KEY_WARP_API_PRELOAD = "warp#warpApiPreloadV2"
        const val KEY_ENABLE_MONITOR = "enableMonitor"
        const val KEY_ENABLE_TIMEOUT_LOG = "enableTimeoutLog"
        const val KEY_ENABLE = "enable"
    }
}
