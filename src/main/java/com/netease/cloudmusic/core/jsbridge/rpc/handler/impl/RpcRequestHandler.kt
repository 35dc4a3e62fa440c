/*
 * Serves network-request calls from H5, RN and Cocos pages over the JS bridge. The outer module
 * binds five action names to inner handler classes. Each handler reads a NativeRpcMessage's
 * params, performs an HTTP call and answers through the dispatcher with a success or error
 * NativeRpcResult. ApiRequestHandler and NativeRequestHandler first offer the request to an
 * ApiManager and, for H5 pages in NativeRequestHandler, to a preload API; they fall back to a
 * Retrofit call on a background thread when these decline or report a non-200 status. Background
 * work is kept per request seq, so a repeated seq cancels its predecessor and release() cancels
 * whatever is still running.
 */
package com.netease.cloudmusic.core.jsbridge.rpc.handler.impl

import android.net.Uri
import android.os.Looper
import android.util.LongSparseArray
import androidx.core.util.valueIterator
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import anticheat.TokenService
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.webcache.vo.ApiResult
import com.netease.cloudmusic.live.api.preload.IPreloadApi
import com.netease.cloudmusic.live.api.preload.meta.PreloadResult
import com.netease.cloudmusic.network.INetworkService
import app.jsbridge.event.WebType
import app.jsbridge.legacy.InnerHandler
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.ModuleHandler
import app.jsbridge.result.JsonUtils
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import app.util4.AppUtils
import app.log2.DebugLog
import app.callback.CallbackRegistry
import callback3.PreloadCallback
import webcache3.ApiManager
import webcache3.ApiResultCallback
import app.ServiceFacade
import app.ServiceLocator
import app.ThreadUtils
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.net.HttpURLConnection
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Future
import kotlin.random.Random

/**
 * Module-level handler that accepts only H5, RN and Cocos pages and routes each action to an inner
 * handler class.
 */
class RpcRequestHandler(dispatcher: WebViewJSBridge) : ModuleHandler(dispatcher) {
    override fun supports(webType: WebType): Boolean {
        return webType == WebType.H5 || webType == WebType.RN || webType == WebType.COCOS
    }

    /**
     * Binds each action name to the handler class that serves it. Renaming a key changes the name
     * a page must call with.
     */
    override fun registerHandlers() {
        mHandlerClassMap["nefetch"] = NetworkRequestHandler::class.java
        mHandlerClassMap["fetch"] = FetchHandler::class.java
        mHandlerClassMap["apiRequest"] = ApiRequestHandler::class.java
        mHandlerClassMap["nativeRequest"] = NativeRequestHandler::class.java
        mHandlerClassMap["fastRequest"] = FastRequestHandler::class.java
    }


    companion object {
        /**
         * 按配置采样决定是否下发routerName：非H5取自消息参数，H5取当前页面的 host + path
         */
        internal fun getRouterName(dispatcher: WebViewJSBridge, rpcMessage: NativeRpcMessage): String? {
            if (!isAddHeader()) return null
            return if (dispatcher.webType != WebType.H5) runCatching { rpcMessage.params.getString(JsonUtils.ROUTER_NAME) }.getOrNull()
            else dispatcher.webView?.url?.let { getIdentifier(it) }
        }

        /**
         * Treats the threshold as a sampling probability and rolls it again on every call, so
         * requests from the same page can differ. Debug builds use 100, which always passes.
         * Release builds read the configured value, and a missing config service gives 0.0, which
         * never passes. Example: a threshold of 0.25 means Random.nextDouble(), drawn from [0, 1),
         * is at or below 0.25 in about a quarter of calls. Any value of 1.0 or more passes without
         * drawing a number.
         */
        private fun isAddHeader(): Boolean {
            val threshold = if (AppUtils.isDebuggable()) {
                100.0
            } else {
                ServiceFacade.getService(ICustomConfig::class.java)?.getMainAppCustomConfig(0.0, JsonUtils.RPC_REQUEST_HEADER_CONFIG_KEY) ?: 0.0
            }
            return if (threshold <= 0.0) false else threshold >= 1.0 || Random.nextDouble() <= threshold
        }

        /**
         * host + path
         */
        private fun getIdentifier(url: String) = runCatching { Uri.parse(url) }.getOrNull()?.let {
            "${it.host}${it.path}"
        }
    }

    /**
     * Handles apiRequest. It first asks ApiManager for a cached result and otherwise sends a GET
     * or form POST through INetworkService's apiRetrofit on a background thread. The response body
     * is returned as a raw string, without JSON parsing.
     */
    class ApiRequestHandler(val dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        companion object {
            /**
             * Shared by every instance through the companion object, because the converter holds
             * no per-request state.
             */
            private val jsonConverter = ApiJsonConverter()
            /**
             * Only these names are copied from the caller's header object, and every other caller
             * header is dropped.
             */
            private val allowedHeaders = arrayOf("Content-Type")
        }

        /**
         * In-flight background calls keyed by rpcMessage.seq, so that a repeated seq or release()
         * can cancel them. Entries are removed on the main thread once a reply has been sent.
         */
        private val futures = LongSparseArray<Future<Any>>()

        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN || webType == WebType.COCOS
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            // Any method other than exactly "GET" is sent as a form POST. The comparison is
            // case-sensitive, so "get" also posts.
            val method = rpcMessage.params.optString("method", "GET")
            val query = rpcMessage.params.optJSONObject("query")
            val data = rpcMessage.params.optJSONObject("data")
            val header = rpcMessage.params.optJSONObject("header")
            // The earlier future for this seq is looked up and cancelled before path is validated.
            // A repeated seq therefore stops its predecessor even when the new request is
            // rejected.
            val previousFuture = futures.get(rpcMessage.seq)

            // isEncrypt defaults to true, so the no-encrypt tag is "false" unless the caller
            // passes isEncrypt: false.
            val isNotEncrypt = !rpcMessage.params.optBoolean("isEncrypt", true)
            val routerName = getRouterName(dispatcher, rpcMessage)
            // Extra headers are merged after the caller's filtered headers in jsonToHeader, so
            // these values win on a key clash.
            val map = HashMap<String, String>().apply {
                put("cm_no_encrypt_native_tag_20220105", isNotEncrypt.toString())
                routerName?.let {
                    JsonUtils.addRouterNameHeader(this, it)
                }
            }
            previousFuture?.run { cancel(true) }
            // isNull is true both for a missing key and for JSON null. Either case answers 400 and
            // sends no request.
            if (rpcMessage.params.isNull("path")) {
                dispatcher.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, HttpURLConnection.HTTP_BAD_REQUEST))
                return
            }
            val path = rpcMessage.params.getString("path")

            // Local function that captures the parsed params. It runs either at once or later from
            // the cache callback when the cached result is unusable.
            fun enqueueRequest() {
                val future = ThreadUtils.submitCallable {
                    return@submitCallable try {
                        // A missing network service throws here. The catch block below turns that
                        // into a 500 reply.
                        val service = ServiceFacade.getService(INetworkService::class.java)!!
                        val requestApi = service.apiRetrofit.create(HttpRequestApi::class.java)
                        // Four routes: an absolute http(s) URL is used as is, and any other path
                        // is resolved against apiRetrofit's base. GET sends the converted query as
                        // parameters, and other methods send data as form fields.
                        val response = if (method == "GET") {
                            if (path.startsWith("http://") || path.startsWith("https://"))
                                requestApi.getUrl(path, jsonConverter.jsonToBody(query), jsonConverter.jsonToHeader(header, map)).execute()
                            else
                                requestApi.getWithPath(path, jsonConverter.jsonToBody(query), jsonConverter.jsonToHeader(header, map)).execute()
                        } else if (path.startsWith("http://") || path.startsWith("https://"))
                            requestApi.postFormUrl(path, jsonConverter.jsonToBody(data), jsonConverter.jsonToHeader(header, map)).execute()
                        else
                            requestApi.postFormWithPath(path, jsonConverter.jsonToBody(data), jsonConverter.jsonToHeader(header, map)).execute()
                        // The final request URL from the raw OkHttp response is reported back in
                        // profile.url.
                        val url = response.raw().request.url
                        val code = response.code()
                        val responseHeaders = response.headers().toMap()
                        // The body is read fully on the background thread. A null body is answered
                        // with 500 instead of success.
                        val value = response.body()?.string()

                        // The reply and the futures cleanup both run on the main thread, so the
                        // map is only removed from there.
                        ThreadUtils.getMainHandler().post {
                            if (value != null) {
                                dispatcher.callbackResponse(
                                    NativeRpcResult.factory.configSuccess(
                                        rpcMessage,
                                        JSONObject().put("status", code).put("body", value).put("header", JSONObject(responseHeaders))
                                            .put("profile", JSONObject(mapOf("isPreload" to "false", "url" to url.toString())))
                                    )
                                )
                            } else dispatcher.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, HttpURLConnection.HTTP_INTERNAL_ERROR))
                            futures.remove(rpcMessage.seq)
                        }
                    } catch (e: Exception) {
                        val handler = ThreadUtils.getMainHandler()
                        // Answers directly when already on the main looper and posts to it
                        // otherwise, so the reply and the removal always happen on the main
                        // thread.
                        if (Looper.getMainLooper() == Looper.myLooper()) {
                            dispatcher.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, HttpURLConnection.HTTP_INTERNAL_ERROR, e.message.orEmpty()))
                            futures.remove(rpcMessage.seq)
                        } else {
                            handler.post {
                                dispatcher.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, HttpURLConnection.HTTP_INTERNAL_ERROR, e.message.orEmpty()))
                                futures.remove(rpcMessage.seq)
                            }
                        }
                    }
                }
                // A task that has already finished is not stored, which avoids keeping an entry no
                // completion step would remove.
                if (!future.isDone) futures.put(rpcMessage.seq, future)
            }

            // Cache callback. A null result or any status other than 200 falls through to the
            // network request. A success is returned with profile.isPreload set to the string
            // "true".
            val callback = object : ApiResultCallback {
                override fun onResult(result: ApiResult?) {
                    if (result == null || result.status != 200) {
                        enqueueRequest()
                        return
                    }
                    dispatcher.callbackResponse(
                        NativeRpcResult.factory.configSuccess(
                            rpcMessage,
                            JSONObject().put("status", result.status).put("body", result.body).put("header", JSONObject(result.header))
                                .put("profile", JSONObject(mapOf("url" to result.url, "isPreload" to "true")))
                        )
                    )
                }
            }
            // GET looks up the cache with query, and other methods use data. A true return hands
            // the reply to callback and this method stops. false, or no ApiManager at all, sends
            // the network request immediately.
            val apiResult =
                ServiceFacade.getService(ApiManager::class.java)?.run {
                    getApiResult(path, if (method == "GET") query else data, callback)
                } ?: false
            if (apiResult) return
            enqueueRequest()
        }

        /**
         * Cancels every in-flight future with interruption and empties the map, so no later reply
         * is tied to a released handler.
         */
        override fun release() {
            super.release()
            for (index in 0 until futures.size()) {
                futures.valueAt(index)?.apply { cancel(true) }
            }
            futures.clear()
        }

        private class ApiJsonConverter {
            @Suppress("UNCHECKED_CAST")
            fun jsonToBody(jsonObject: JSONObject?): MutableMap<String, Any> {
                val data = mutableMapOf<String, Any>()
                jsonObject?.let { json ->
                    json.keys()?.also { keys ->
                        while (keys.hasNext()) {
                            val key = keys.next()
                            data[key] = json[key]
                        }
                    }
                }
                return data
            }


            /**
             * Keeps only allowed, non-null caller headers, converted to strings, and then overlays
             * extra. Example: {"Content-Type":"application/json","X-A":"1"} keeps only
             * Content-Type, and an extra key with the same name replaces it.
             */
            fun jsonToHeader(
                jsonObject: JSONObject?,
                extra: Map<String, String>? = null
            ): MutableMap<String, String> {
                val data = mutableMapOf<String, String>()
                jsonObject?.let { json ->
                    json.keys()?.also { keys ->
                        while (keys.hasNext()) {
                            val key = keys.next()
                            if (key in allowedHeaders && !json.isNull(key)) {
                                data[key] = json[key].toString()
                            }
                        }
                    }
                }
                extra?.let { data.putAll(extra) }
                return data
            }

        }

    }

    /**
     * needsGuardianToken 时在header加X-antiCheatToken
     */
    class NativeRequestHandler(val dispatcher: WebViewJSBridge) : InnerHandler(dispatcher) {

        /**
         * Shared state for every NativeRequestHandler instance. The header whitelist is cached
         * here for the lifetime of the process.
         */
        companion object {
            private val jsonConverter = JsonConverter()
            /**
             * Empty until the provider first reads the config. Once the array is non-empty it is
             * never read from config again.
             */
            private var headerWhitelist = arrayOf<String>()

            /**
             * Reads a comma-separated list from config, defaulting to "Content-Type". Entries are
             * compared exactly as split, without trimming. Example: "Content-Type,X-A" allows
             * exactly those two names.
             */
            private val headerWhitelistProvider = {
                if (headerWhitelist.isNotEmpty()) headerWhitelist else {
                    headerWhitelist =
                        ServiceLocator.getService(ICustomConfig::class.java)
                            .getMainAppCustomConfig("Content-Type", "global#getMainNativeRequestHeaderWhiteListConfig")
                            .split(",").toTypedArray()
                    headerWhitelist
                }
            }

        }

        private val futures = LongSparseArray<Future<Any>>()
        /**
         * Filled only in debug builds. It records each request that went through the cache
         * callback, whether the cached result was used or the call fell back to the network.
         */
        private val pendingCalls = mutableListOf<RpcRequest>()
        /**
         * Read-only view backed by the same list, so later additions show up here as well.
         */
        val pendingView: List<RpcRequest> = pendingCalls

        override fun supports(webType: WebType): Boolean = webType == WebType.H5 || webType == WebType.RN || webType == WebType.COCOS

        /**
         * Lookup order: ApiManager cache, then for H5 pages the preload API, then the network
         * request. Each stage that declines, or reports a non-200 result, passes the request on to
         * the next.
         */
        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            // Defaults to GET only when method is missing or null. Any other value except exactly
            // "GET" becomes a POST.
            val method = if (rpcMessage.params.isNull("method")) "GET" else rpcMessage.params.getString("method")
            val query = rpcMessage.params.optJSONObject("query")
            val data = rpcMessage.params.optJSONObject("data")
            val header = rpcMessage.params.optJSONObject("header")
            // 是否加密
            val isNotEncrypt = !rpcMessage.params.optBoolean("isEncrypt", true)
            val needsGuardianToken = rpcMessage.params.optBoolean("needsGuardianToken", false)
            // An empty tokenKey means the guardian token, when present, is sent only as a header
            // and not as a parameter.
            val tokenKey = if (rpcMessage.params.isNull("tokenKey")) "" else rpcMessage.params.getString("tokenKey")
            val routerName = getRouterName(dispatcher, rpcMessage)
            // Nullable on purpose. Only an explicit false delivers results on the worker thread,
            // while true or a missing config service posts them to the main thread.
            val callbackInMain = ServiceFacade.getService(ICustomConfig::class.java)?.getMainAppCustomConfig(false, "rpc#callbackInMain")
            val previousFuture = futures.get(rpcMessage.seq)
            // Cancelled before path is validated, so a repeated seq always stops its predecessor.
            previousFuture?.run { cancel(true) }
            if (rpcMessage.params.isNull("path")) {
                dispatcher.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, HttpURLConnection.HTTP_BAD_REQUEST))
                return
            }
            val path = rpcMessage.params.getString("path")
            // Created only in debug builds. A null value skips all request recording.
            val rpcRequest = if (AppUtils.isDebuggable()) RpcRequest(path, false) else null

            fun enqueueRequest() {
                val future = ThreadUtils.submitCallable {
                    return@submitCallable executeRequest(rpcMessage, needsGuardianToken, header, isNotEncrypt, routerName, method, path, query, data, callbackInMain, tokenKey)

                }
                // A finished task is not stored. Otherwise it is kept so a repeated seq or
                // release() can cancel it.
                if (!future.isDone) futures.put(rpcMessage.seq, future)
            }

            // On status 200 the body is parsed as JSON when possible and otherwise kept as text.
            // Example: the body "ok" throws JSONException and is returned as the string "ok".
            // Unlike ApiRequestHandler, isPreload is a boolean here.
            val callback = object : ApiResultCallback {
                override fun onResult(result: ApiResult?) {
                    if (result == null || result.status != 200) {
                        enqueueRequest()
                    } else {
                        val body: Any? = try {
                            JSONObject(result.body)
                        } catch (e: JSONException) {
                            result.body
                        }
                        val nativeRpcResult = NativeRpcResult.factory.configSuccess(
                            rpcMessage,
                            JSONObject().put("status", result.status).put("body", body).put("header", JSONObject(result.header))
                                .put("profile", JSONObject(mapOf("url" to result.url, "isPreload" to true)))
                        )
                        // The config defaults to true, in which case the async dispatch path is
                        // used. false uses the synchronous callbackResponse.
                        if (ServiceFacade.getService(ICustomConfig::class.java)?.getMainAppCustomConfig(true, "rpc#netRequestForEvaJs") == true) {
                            dispatcher.callbackResponseAsync(nativeRpcResult)
                        } else {
                            dispatcher.callbackResponse(nativeRpcResult)
                        }
                        rpcRequest?.isPreloadSuccess = true
                    }
                    // 调试模式下记录请求
                    if (AppUtils.isDebuggable().not() || rpcRequest == null) return
                    // Runs after both the success and the fallback branch, so the debug list also
                    // contains requests whose cached result was rejected.
                    pendingCalls.add(rpcRequest)
                }
            }

            // GET looks up with query and other methods with data. Only an explicit true ends
            // handling here, so a null service counts as a miss.
            val apiResult = ServiceFacade.getService(ApiManager::class.java)?.getApiResult(path, if (method == "GET") query else data, callback)
            if (apiResult == true) {
                return
            }
            // RN and Cocos pages skip the preload lookup and go straight to the network.
            val isH5 = dispatcher.host?.getWebType() == WebType.H5
            if (isH5.not()) {
                enqueueRequest()
                return
            }

            // A preload with code 200 is answered through dispatchSuccess with isPreload true.
            // Anything else, including a null result, falls back to the network request.
            val preloadCallback = object : PreloadCallback {
                override fun onPreloadResult(preloadResult: PreloadResult?) {
                    if (preloadResult != null && preloadResult.code == 200) {
                        dispatchSuccess(rpcMessage, preloadResult.code, preloadResult.header, preloadResult.body, preloadResult.url, true)
                    } else {
                        enqueueRequest()
                    }
                }

            }
            // A true return hands the reply to preloadCallback. false or a missing preload service
            // sends the request now.
            val preloadResult =
                ServiceFacade.getService(IPreloadApi::class.java)
                    ?.getPreloadResult(dispatcher.webView, path, if (method == "GET") query else data, preloadCallback)
                    ?: false
            if (preloadResult == true) {
                return
            }
            enqueueRequest()
        }

        /**
         * Main-thread trampoline used by executeRequest's posted runnable.
         */
        private fun postSuccess(handler: NativeRequestHandler, apiResult: String?, code: Int, headers: Map<String, String?>, absoluteUrl: HttpUrl, rpcMessage: NativeRpcMessage) {
            handler.sendSuccess(apiResult, code, headers, absoluteUrl, rpcMessage)
        }

        private fun postError(handler: NativeRequestHandler, rpcMessage: NativeRpcMessage, error: Exception) {
            handler.sendError(rpcMessage, error)
        }

        /**
         * Builds the same response shape as the cache callback: the body is parsed as JSON when
         * possible, and the reply is sent async or sync depending on the same config switch, which
         * defaults to async.
         */
        private fun dispatchSuccess(msg: NativeRpcMessage, statusCode: Int, headers: Map<String, String?>, body: String?, url: String, isPreload: Boolean) {
            val data: Any? = try {
                JSONObject(body)
            } catch (e: JSONException) {
                body
            }
            val nativeRpcResult = NativeRpcResult.factory.configSuccess(
                msg, JSONObject().put("status", statusCode).put("header", JSONObject(headers))
                    .put("body", data).put("profile", JSONObject().put("url", url).put("isPreload", isPreload))
            )
            if (ServiceFacade.getService(ICustomConfig::class.java)?.getMainAppCustomConfig(true, "rpc#netRequestForEvaJs") == true) {
                dispatcher.callbackResponseAsync(nativeRpcResult)
            } else {
                dispatcher.callbackResponse(nativeRpcResult)
            }
        }

        /**
         * Runs on a worker thread using the Retrofit instance that rpcMessage resolves. Any
         * exception thrown while building or executing the call is turned into an error reply on
         * the thread chosen by callbackInMain.
         */
        private fun executeRequest(rpcMessage: NativeRpcMessage, needsGuardianToken: Boolean, header: JSONObject?, isNotEncrypt: Boolean, routerName: String?, method: String, path: String, query: JSONObject?, data: JSONObject?, callbackInMain: Boolean?, tokenKey: String): Any {
            return try {
                val requestApi = rpcMessage.resolveRetrofit().create(HttpRequestApi::class.java)
                val extraHeaders = mutableMapOf<String, String>()
                val extraParams = mutableMapOf<String, String>()
                if (needsGuardianToken) { //是否需要验证
                    // An empty token is treated like no token, so neither the header nor the
                    // parameter is added.
                    val token = ServiceFacade.getService(TokenService::class.java)?.getAvailableToken(0)?.takeIf { it.isNotEmpty() }
                    if (token != null) {
                        extraHeaders["X-antiCheatToken"] = token
                        // A non-blank tokenKey also sends the token as a parameter. Example:
                        // tokenKey "tk" adds tk=<token> to a GET query or form body, or adds a
                        // "tk" field to the JSON body.
                        if (tokenKey.isNotBlank()) {
                            extraParams[tokenKey] = token
                        }
                    }
                }
                val isJson = isJsonContent(header)
                // JSON requests always carry the no-encrypt tag as "true" whatever isEncrypt says.
                // Form and GET requests follow the caller's isEncrypt.
                if (isJson) {
                    extraHeaders["cm_no_encrypt_native_tag_20220105"] = "true"
                } else {
                    extraHeaders["cm_no_encrypt_native_tag_20220105"] = isNotEncrypt.toString()
                }
                routerName?.also { JsonUtils.addRouterNameHeader(extraHeaders, it) }
                // Six routes: an absolute http(s) URL or a path relative to the Retrofit base,
                // combined with GET, JSON POST or form POST. GET always uses query, and both POST
                // forms use data.
                val response = if (path.startsWith("http://") || path.startsWith("https://"))
                    if (method == "GET") requestApi.getUrl(path, jsonConverter.jsonToBody(query, extraParams), jsonConverter.jsonToHeader(header, extraHeaders)).execute()
                    else if (isJson) {
                        // The token parameter is written into the caller's data JSONObject itself
                        // before that object is serialised as the JSON body.
                        data?.let {
                            for (entry in extraParams) {
                                data.put(entry.key, entry.value)
                            }
                        }
                        requestApi.postJsonUrl(path, RequestBody.create("application/json".toMediaTypeOrNull(), data.toString()), jsonConverter.jsonToHeader(header, extraHeaders)).execute()
                    } else requestApi.postFormUrl(path, jsonConverter.jsonToBody(data, extraParams), jsonConverter.jsonToHeader(header, extraHeaders)).execute()
                else if (method == "GET") requestApi.getWithPath(path, jsonConverter.jsonToBody(query, extraParams), jsonConverter.jsonToHeader(header, extraHeaders)).execute()
                else if (isJson) {
                    data?.let {
                        for (entry in extraParams) {
                            data.put(entry.key, entry.value)
                        }
                    }
                    requestApi.postJsonWithPath(path, RequestBody.create("application/json".toMediaTypeOrNull(), data.toString()), jsonConverter.jsonToHeader(header, extraHeaders)).execute()
                } else requestApi.postFormWithPath(path, jsonConverter.jsonToBody(data, extraParams), jsonConverter.jsonToHeader(header, extraHeaders)).execute()
                val url = response.raw().request.url
                val code = response.code()
                val responseHeaders = response.headers().toMap()
                val value = response.body()?.string()

                // Only an explicit false delivers on this worker thread. Otherwise postSuccess
                // runs the same code on the main thread.
                if (callbackInMain == false) {
                    sendSuccess(value, code, responseHeaders, url, rpcMessage)
                } else {
                    ThreadUtils.getMainHandler().post {
                        postSuccess(this, value, code, responseHeaders, url, rpcMessage)
                    }
                }
            } catch (e: Exception) {
                // Mirrors the success path: the error is sent on this thread only when
                // callbackInMain is false, and is posted to the main thread otherwise.
                if (callbackInMain == false) {
                    sendError(rpcMessage, e)
                } else {
                    ThreadUtils.getMainHandler().post {
                        postError(this, rpcMessage, e)
                    }
                }
            }
        }

        /**
         * A non-null body is parsed as JSON when possible, and a JSON body is also passed to
         * CallbackRegistry with its "code" field (0 when absent). A non-JSON body is returned as a
         * string with no registry dispatch. A null body gives a 500 reply. Removal from futures is
         * always posted to the main thread, whichever thread this runs on.
         */
        private fun sendSuccess(apiResult: String?, code: Int, headers: Map<String, String?>, absoluteUrl: HttpUrl, rpcMessage: NativeRpcMessage) {
            if (apiResult != null) {
                val value: Any = try {
                    JSONObject(apiResult).also {
                        CallbackRegistry.instance.dispatchWithParams(it.optInt("code"), it, null)
                    }
                } catch (e: JSONException) {
                    apiResult
                }
                val responseJson = JSONObject().put("status", code).put("body", value).put("header", JSONObject(headers)).put("profile", JSONObject(mapOf("isPreload" to false, "url" to absoluteUrl.toString())))
                dispatcher.callbackResponseAsync(
                    NativeRpcResult.factory.configSuccess(
                        rpcMessage, responseJson
                    )
                )
            } else {
                dispatcher.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, HttpURLConnection.HTTP_INTERNAL_ERROR))
            }
            ThreadUtils.getMainHandler().post { futures.remove(rpcMessage.seq) }
        }

        private fun sendError(rpcMessage: NativeRpcMessage, error: Exception) {
            // A null exception message is sent as an empty string.
            dispatcher.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, HttpURLConnection.HTTP_INTERNAL_ERROR, error.message.orEmpty()))
            ThreadUtils.getMainHandler().post { futures.remove(rpcMessage.seq) }

        }

        @Suppress("UNCHECKED_CAST")
        private class JsonConverter {
            /**
             * Copies the caller's keys with their org.json values and then overlays extra, so
             * extra parameters win on a name clash.
             */
            fun jsonToBody(jsonObject: JSONObject?, extra: Map<String, String>? = null): MutableMap<String, Any> {
                val data = mutableMapOf<String, Any>()
                jsonObject?.let { json ->
                    json.keys()?.also { keys ->
                        while (keys.hasNext()) {
                            val key = keys.next()
                            data[key] = json[key]
                        }
                    }
                }
                extra?.let { data.putAll(extra) }
                return data
            }

            /**
             * Each key is checked against the provider, which reads config only until the
             * whitelist is cached. JSON-null values are skipped, and extra headers overlay the
             * result last.
             */
            fun jsonToHeader(jsonObject: JSONObject?, extra: Map<String, String>? = null): MutableMap<String, String> {
                val data = mutableMapOf<String, String>()
                jsonObject?.let {
                    it.keys()?.also { keys ->
                        while (keys.hasNext()) {
                            val key = keys.next()
                            if (key !in headerWhitelistProvider()) continue
                            if (!it.isNull(key))
                                data[key] = it[key].toString()
                        }
                    }
                }
                extra?.let { data.putAll(extra) }
                return data
            }

        }

        /**
         * Cancels every in-flight request with interruption and empties the map. Replies already
         * posted to the main thread are not withdrawn.
         */
        override fun release() {
            super.release()
            futures.valueIterator().forEach { item ->
                item.cancel(true)
            }
            futures.clear()
        }
    }

    /**
     * Handles fetch. It builds a Retrofit instance per request from the url object's scheme and
     * host and enqueues the call asynchronously. If params has no url object, nothing is sent and
     * no reply is made.
     */
    class FetchHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN || webType == WebType.COCOS
        }

        private val dispatcher = dispatcher
        private fun isGet(method: String): Boolean {
            return method == "GET"
        }

        /**
         * Every enqueued call stays in this list until release(), which cancels them all.
         */
        private val calls = ArrayList<Call<JSONObject>>()

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            // A missing method gives an empty string, so anything other than exactly "GET",
            // including no method at all, is sent as a POST.
            val method = rpcMessage.params.optString("method")
            rpcMessage.params.optJSONObject("url")?.let { url ->
                val scheme = url.optString("scheme").ifEmpty { "https" }
                val host = url.optString("host")
                val path = url.optString("path")

                // The query map is sent for both GET and POST. Headers come from params.headers,
                // not from the url object.
                val query = JsonUtils.jsonToObjectMap(url.optJSONObject("query"))

                val header = JsonUtils.jsonToHashMap(rpcMessage.params.optJSONObject("headers"))
                val routerName = getRouterName(dispatcher, rpcMessage)
                routerName?.let { JsonUtils.addRouterNameHeader(header, it) }

                val baseUrl = "$scheme://$host"

                val service = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(JsonObjectConverterFactory.create())
                    .build().create(HttpRequestService::class.java)

                val call: Call<JSONObject> = if (isGet(method)) {
                    service.get(path, query, header)
                } else {
                    service.post(path, query, header)
                }

                calls.add(call)

                // Asynchronous. On Android, Retrofit delivers these callbacks on the main thread
                // by default.
                call.enqueue(object : Callback<JSONObject> {
                    override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                        DebugLog.e("NMRCTNativeRPCModule", "fetchApi fail ${t.message}")
                        dispatcher.callbackResponse(
                            NativeRpcResult.factory.configError(
                                rpcMessage,
                                HttpURLConnection.HTTP_INTERNAL_ERROR,
                                t.message.toString()
                            )
                        )
                    }

                    override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                        DebugLog.e("NMRCTNativeRPCModule", "fetchApi success $baseUrl")
                        // A non-2xx status is reported as an error carrying the HTTP status code.
                        if (!response.isSuccessful) {
                            dispatcher.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, response.code()))
                            return
                        }
                        dispatcher.callbackResponse(
                            NativeRpcResult.factory.configSuccess(
                                rpcMessage,
                                response.body()
                            )
                        )
                    }
                })
            }
        }

        override fun release() {
            super.release()
            for (call in calls) {
                call.cancel()
            }
            calls.clear()
        }
    }

    /**
     * Handles nefetch. It always sends a form POST through apiRetrofit and returns only the data
     * part of the parsed result.
     */
    class NetworkRequestHandler(private val dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {

        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN || webType == WebType.COCOS
        }

        /**
         * Concurrent map of in-flight work per seq. It is written from handleRequest and cleaned
         * up on the main thread.
         */
        private val futures = ConcurrentHashMap<Long, Future<Any>>()

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            // The previous future for this seq is cancelled before url is validated, so a rejected
            // repeat still stops it.
            val previousFuture = futures[rpcMessage.seq]
            previousFuture?.run { cancel(true) }
            // A missing or JSON-null url is answered with 400 and no request is made.
            if (rpcMessage.params.isNull("url")) {
                sendErrorCode(rpcMessage, HttpURLConnection.HTTP_BAD_REQUEST)
                return
            }

            val json = rpcMessage.params.getJSONObject("url")

            val routerName = getRouterName(dispatcher, rpcMessage)
            // 请求函数
            runRequest(rpcMessage, json, routerName)
        }

        override fun release() {
            super.release()
            for (future in futures.values) {
                future.cancel(true)
            }
            futures.clear()
        }

        /**
         * Runs the request on a background thread. Only a future that has not yet finished is
         * stored for later cancellation.
         */
        private fun runRequest(rpcMessage: NativeRpcMessage, json: JSONObject, routerName: String?) {
            val future = ThreadUtils.submitRunnable {
                executeRequest(json, routerName, this, rpcMessage)
            }
            if (!future.isDone) futures.put(rpcMessage.seq, future)
        }

        /**
         * path defaults to an empty string and query may be null. The router-name header is the
         * only header added. A missing network service throws and is reported through the catch
         * block.
         */
        private fun executeRequest(json: JSONObject, routerName: String?, handler: NetworkRequestHandler, rpcMessage: NativeRpcMessage) {
            try {
                val path = json.optString("path")
                val query = json.optJSONObject("query")
                val service = ServiceFacade.getService(INetworkService::class.java)!!
                val requestApi = service.apiRetrofit.create(FormPostApi::class.java)
                val map = HashMap<String, String>()
                if (routerName != null) {
                    JsonUtils.addRouterNameHeader(map, routerName)
                }
                val response = requestApi.postForm(path, JsonUtils.jsonToObjectMap(query), map)
                // Executes synchronously on this background thread, and a null body gives null
                // data, which sendResult answers with 500.
                val data = extractData(response.execute().body())
                ThreadUtils.getMainHandler().post {
                    finishSuccess(handler, rpcMessage, data)
                }
            } catch (e: Exception) {
                // Answers directly on the main looper and otherwise posts the reply, so the
                // futures removal happens on the main thread in both cases.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    handler.sendErrorMessage(rpcMessage, e.message.orEmpty())
                    futures.remove(rpcMessage.seq)
                } else {
                    ThreadUtils.getMainHandler().post {
                        finishError(handler, rpcMessage, e)
                    }
                }
            }
        }

        /**
         * 提取data部分
         */
        private fun extractData(apiResult: com.netease.cloudmusic.network.retrofit.ApiResult<JSONObject>?): JSONObject? {
            // Returns null when the parsed result is null or its data field is null.
            return apiResult?.data
        }

        /**
         * Sends the reply before removing the seq, on the main thread where it is posted.
         */
        private fun finishSuccess(handler: NetworkRequestHandler, rpcMessage: NativeRpcMessage, data: JSONObject?) {
            handler.sendResult(rpcMessage, data)
            futures.remove(rpcMessage.seq)
        }

        private fun finishError(handler: NetworkRequestHandler, rpcMessage: NativeRpcMessage, error: Exception) {
            handler.sendErrorMessage(rpcMessage, error.message.orEmpty())
            futures.remove(rpcMessage.seq)
        }

        /**
         * 发送错误相应信息
         *
         * @param rpcMessage
         * @param code
         */
        private fun sendErrorCode(rpcMessage: NativeRpcMessage, code: Int) {
            dispatcher.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, code))
        }

        private fun sendErrorMessage(rpcMessage: NativeRpcMessage, message: String) {
            dispatcher.callbackResponse(
                NativeRpcResult.factory
                    .configError(rpcMessage, HttpURLConnection.HTTP_INTERNAL_ERROR, message)
            )
        }

        /**
         * 发送成功相应信息
         *
         * @param rpcMessage
         * @param jsonObject
         */
        private fun sendResult(rpcMessage: NativeRpcMessage, jsonObject: JSONObject?) {
            // Null data, whether from a missing body or a missing data field, is answered with 500
            // instead of an empty success.
            if (jsonObject == null) {
                dispatcher.callbackResponse(
                    NativeRpcResult.factory
                        .configError(rpcMessage, HttpURLConnection.HTTP_INTERNAL_ERROR)
                )
                return
            }
            dispatcher.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage, jsonObject))
        }
    }
}
