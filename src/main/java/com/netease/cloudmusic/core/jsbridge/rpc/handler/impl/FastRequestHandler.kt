/*
 * Carries HTTP requests from H5, RN and Cocos pages through the app's Retrofit stack. The page
 * gets back status, headers, body and a profile of url and isPreload. Each call first offers path
 * and data to ApiManager. A 200 preloaded result is returned with isPreload true; otherwise the
 * request is built and run on a ThreadUtils worker. Running requests are kept in futures by
 * message seq, so a repeated seq cancels the earlier request and release cancels them all. Every
 * access to that map is synchronized on the map itself.
 */
package com.netease.cloudmusic.core.jsbridge.rpc.handler.impl

import android.util.LongSparseArray
import app.jsbridge.event.WebType
import app.jsbridge.legacy.InnerHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import app.jsbridge.result.JsonUtils
import anticheat.TokenService
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.webcache.vo.ApiResult
import org.json.JSONObject
import app.ServiceFacade
import app.ThreadUtils
import webcache3.ApiManager
import webcache3.ApiResultCallback
import app.callback.CallbackRegistry
import java.util.HashMap
import java.util.concurrent.Future
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * HTTP RPC 请求处理器
 * 负责处理 H5 发来的 HTTP 请求，通过原生网络层执行后将结果回调给 H5。
 *
 * 请求参数：
 * - path: 请求路径（必填，http(s):// 开头为完整 URL，否则为相对路径）
 * - method: HTTP 方法 "GET"/"POST"（可选，默认 GET）
 * - header: 自定义请求头（可选，仅取 Content-Type）
 * - data/query: 请求数据（GET 用 query，POST 用 data）
 * - isEncrypt: 是否加密（可选，默认 true）
 * - needsGuardianToken: 是否需要风控 Token（可选，默认 false）
 * - tokenKey: Token 参数名（可选，未设置时 Token 只放入请求头）
 */
internal class FastRequestHandler(dispatcher: WebViewJSBridge) : InnerHandler(dispatcher) {
    // 正在执行的异步请求，key 为 RPC 消息序号，用于重复请求或页面销毁时取消
    private val futures = LongSparseArray<Future<*>>()

    override fun supports(webType: WebType): Boolean {
        return webType == WebType.H5 || webType == WebType.RN || webType == WebType.COCOS
    }

    override fun handleRequest(rpcMessage: NativeRpcMessage) {
        // A new message whose seq is already in flight cancels the old future with interruption.
        // The interrupted worker then sends no reply, by the isInterrupted checks in
        // submitRequest.
        synchronized(futures) { futures.get(rpcMessage.seq) }?.let {
            synchronized(futures) {
                futures.remove(rpcMessage.seq)
            }
            it.cancel(true)
        }
        // 解析请求参数
        val params = rpcMessage.params
        // Only path is validated. A missing path or JSON null replies 400.
        if (params.isNull("path")) {
            bridge.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, 400))
            return
        }

        // The method is compared exactly, so anything but "GET", including "get", takes the POST
        // branch and reads "data" instead of "query".
        val method = if (params.isNull("method")) "GET" else params.getString("method")
        val path = params.getString("path")
        val data = params.optJSONObject(if (method == "GET") "query" else "data")

        // 优先尝试从预请求缓存获取结果，命中则直接返回
        val shouldRequest = ServiceFacade.getService(ApiManager::class.java)?.getApiResult(path, data, object : ApiResultCallback {
            // This may run after handleRequest returns. A null or non-200 result falls through to
            // a real network request.
            override fun onResult(result: ApiResult?) {
                if (result != null && result.status == 200) {
                    deliverResponse(rpcMessage, result.status, result.header, result.body, result.url, true)
                } else {
                    submitRequest(rpcMessage, method, path, data)
                }
            }
        })
        // Only an explicit true from getApiResult leaves the work to the callback. false, null, or
        // an absent ApiManager start the request immediately.
        if (shouldRequest != true) {
            submitRequest(rpcMessage, method, path, data)
        }
    }

    /**
     * Cancels every running request with interruption, then empties the map under the same lock.
     */
    override fun release() {
        super.release()
        synchronized(futures) {
            val length = futures.size()

            for (i in 0 until length) {
                futures.keyAt(i)
                futures.valueAt(i).cancel(true)
            }

            futures.clear()
        }
    }

    /**
     * 异步执行 HTTP 请求
     * 流程：构建请求头 → 合并 Token → 获取 Retrofit → 发起 HTTP 调用 → 回调 H5
     */
    private fun submitRequest(msg: NativeRpcMessage, method: String, path: String, content: JSONObject?) {
        val obj = msg.params
        val seq = msg.seq
        // The interrupt flag is checked before the call and again after it, so a request cancelled
        // mid-flight sends nothing back.
        val future = ThreadUtils.submitCallable {
            try {
                // 构建请求头
                val headers = HashMap<String, String>()
                val header = obj.optJSONObject("header")
                if (header != null && !header.isNull("Content-Type")) {
                    headers["Content-Type"] = header.getString("Content-Type")
                }
                // This header holds the inverse of isEncrypt as "true" or "false". With the
                // default isEncrypt true it is "false".
                headers["cm_no_encrypt_native_tag_20220105"] = (!obj.optBoolean("isEncrypt", true)).toString()
                RpcRequestHandler.getRouterName(bridge, msg)?.let {
                    JsonUtils.addRouterNameHeader(headers, it)
                }

                // 构建请求体 Map（合并 data/query）
                val map = HashMap<String, Any>()
                // Values are copied as raw org.json values, so nested objects stay JSONObject or
                // JSONArray instances.
                content?.let { json ->
                    val iterator = json.keys()
                    while (iterator.hasNext()) {
                        val key = iterator.next()
                        map[key] = json[key]
                    }
                }

                // 处理风控 Token：需要时通过反刷框架获取 token
                if (obj.optBoolean("needsGuardianToken", false)) {
                    // An absent or empty token adds nothing. Otherwise the token goes into the
                    // header and, when tokenKey is given, into the body map too, replacing any
                    // data key of that name.
                    ServiceFacade.getService(TokenService::class.java)?.getAvailableToken(0)?.takeIf { it.isNotEmpty() }?.let {
                        headers["X-antiCheatToken"] = it
                        if (!obj.isNull("tokenKey")) {
                            map[obj.getString("tokenKey")] = it
                        }
                    }
                }

                if (!Thread.currentThread().isInterrupted) {
                    // 获取 Retrofit 实例
                    val retrofit = msg.resolveRetrofit()
                    val request: Call<ResponseBody> = retrofit.create(HttpRequestApi::class.java).let {
                        if (method == "GET") {
                            if (path.startsWith("http://") || path.startsWith("https://")) {
                                it.getUrl(path, map, headers)
                            } else {
                                it.getWithPath(path, map, headers)
                            }
                        } else {
                            if (path.startsWith("http://") || path.startsWith("https://")) {
                                it.postFormUrl(path, map, headers)
                            } else {
                                it.postFormWithPath(path, map, headers)
                            }
                        }
                    }

                    // execute blocks this worker thread until the response arrives. string() then
                    // reads the whole body into memory.
                    val response = request.execute()
                    val body = response.body()?.string()

                    if (!Thread.currentThread().isInterrupted) {
                        if (body != null) {
                            // Every non-null body goes to CallbackRegistry.dispatchToMatchingCodes
                            // before the page receives it.
                            CallbackRegistry.dispatchToMatchingCodes(body, null)
                            deliverResponse(msg, response.code(), response.headers().toMap(), body, response.raw().request.url.toString(), false)
                        } else {
                            bridge.callbackResponse(NativeRpcResult.factory.configError(msg, 500))
                        }
                    }
                }
            } catch (e: Throwable) {
                // Errors raised by cancellation are dropped. Any other error replies 500 with the
                // exception message, or with "" if there is none.
                if (!Thread.currentThread().isInterrupted && e !is InterruptedException) {
                    bridge.callbackResponse(NativeRpcResult.factory.configError(msg, 500, e.message ?: ""))
                }
            }

            // This runs after the try on every path, so a finished request removes its own entry.
            synchronized(futures) {
                futures.remove(seq)
            }
        }
        // 未完成则登记，页面销毁时可取消
        if (!future.isDone) {
            // The future is registered only if it is not already done, because a task that already
            // finished has already run its own removal.
            synchronized(futures) {
                futures.put(seq, future)
            }
        }
    }

    /**
     * 将请求结果异步回调给 H5，包含 status/header/body/profile
     */
    private fun deliverResponse(msg: NativeRpcMessage, statusCode: Int, headers: Map<String, String>, body: String, url: String, isPreload: Boolean) {
        // Both cached and network successes reply through callbackResponseAsync, while the error
        // paths use callbackResponse.
        bridge.callbackResponseAsync(
                NativeRpcResult.factory.configSuccess(
                        msg, JSONObject()
                                .put("status", statusCode)
                                .put("header", JSONObject(headers))
                                .put("body", body)
                                .put("profile", JSONObject().put("url", url).put("isPreload", isPreload))
                )
        )
    }

    companion object
}
