/*
 * Downloads a named resource for H5 and RN pages through the ResourceLoader service and replies
 * when the download finishes. FetchResHandler is an inner class, so every instance shares the
 * module's pendingResIds set. That set rejects a second fetch of an id while a download for it is
 * running. An id enters the set just before loadRes and leaves it in either listener callback.
 */
package com.netease.cloudmusic.core.jsbridge.handler

import app.ServiceFacade
import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import org.json.JSONObject
import webcache3.ResourceLoadListener
import webcache3.ResourceLoader

class ResourceFetchHandlers(dispatcher: WebViewJSBridge) : LegacyModuleHandler(dispatcher) {
    // Resource ids whose download is still running.
    private val pendingResIds: HashSet<String> = HashSet()

    override fun supports(webType: WebType) = webType == WebType.H5 || webType == WebType.RN

    override fun registerHandlers() {
        handlerClasses["fetch"] = FetchResHandler::class.java
    }

    companion object {}

    inner class FetchResHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {

        override fun supports(webType: WebType) = webType == WebType.H5 || webType == WebType.RN

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            super.handleRequest(rpcMessage)

            // A missing resId, or one getString cannot read, ends the request with 400 before any
            // other check.
            val resId: String = try {
                rpcMessage.params.getString("resId")
            } catch (e: Exception) {
                bridge.callbackResponse(NativeRpcResult.configError(rpcMessage, 400))
                return
            }

            // resVersion is optional; it is null when absent or unreadable, and is passed to
            // loadRes as is.
            val resVersion: String? = if (rpcMessage.params.has("resVersion")) try {
                rpcMessage.params.getString("resVersion")
            } catch (e: Exception) {
                null
            } else null

            // A duplicate id gets code 600 at once and does not wait for the running download's
            // result.
            if (pendingResIds.contains(resId)) {
                bridge.callbackResponse(NativeRpcResult.configError(rpcMessage, 600, "正在下载中"))
                return
            }

            val loader = ServiceFacade.getService(ResourceLoader::class.java)
            if (loader == null) {
                bridge.callbackResponse(NativeRpcResult.configError(rpcMessage, 601))
                return
            }

            // The id is added only after every check has passed, so a rejected request never
            // leaves an id in the set.
            pendingResIds.add(resId)

            loader.loadRes(
                resId,
                resVersion,
                object : ResourceLoadListener {
                    override fun onSuccess() {
                        // Removing the id before replying lets the page fetch the same id again as
                        // soon as it sees the result.
                        pendingResIds.remove(resId)
                        bridge.callbackResponse(NativeRpcResult.configSuccess(rpcMessage, JSONObject(mapOf(Pair("success", true)))))

                    }

                    override fun onError(error: String) {
                        pendingResIds.remove(resId)
                        bridge.callbackResponse(NativeRpcResult.configError(rpcMessage, 601, error))
                    }

                })
        }
    }
}
