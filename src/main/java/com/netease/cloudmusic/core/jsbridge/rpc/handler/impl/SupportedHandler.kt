/*
 * Answers the _supported query, telling a page whether a named bridge module can be used from the
 * current web type. For event-listener modules, it also checks a named method. The check fetches
 * the module handler from the bridge and asks its supports(). Every path replies with success and
 * a boolean "supported" field, never with an error.
 */
package com.netease.cloudmusic.core.jsbridge.rpc.handler.impl

import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.EventListenerHandler

class SupportedHandler(dispatcher: WebViewJSBridge) : LegacyModuleHandler(dispatcher) {

    override fun supports(webType: WebType): Boolean {
        return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER
    }

    override fun registerHandlers() {
        mHandlerClassMap["_supported"] = SupportedCheckHandler::class.java
    }

    class SupportedCheckHandler(private val dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            val module = rpcMessage.params.optString("module")
            val method = rpcMessage.params.optString("method")
            val moduleHandler = dispatcher.getOrCreateHandler(module)
            // For example, a module that exists but supports only H5 and RN, queried from a
            // Flutter page, returns supported=false.
            if (moduleHandler == null || !moduleHandler.supports(dispatcher.webType)) {
                dispatcher.callbackResponse(NativeRpcResult.configSuccessWithData(rpcMessage, "supported", false))
                return
            }
            // Method-level checks happen only for EventListenerHandler modules; any other module
            // that exists and supports the web type yields true, whatever method was named.
            if (moduleHandler is EventListenerHandler) {
                val methodHandler = moduleHandler.getOrCreateHandler(method)
                if (methodHandler == null || !methodHandler.supports(dispatcher.webType)) {
                    dispatcher.callbackResponse(NativeRpcResult.configSuccessWithData(rpcMessage, "supported", false))
                } else {
                    dispatcher.callbackResponse(NativeRpcResult.configSuccessWithData(rpcMessage, "supported", true))
                }
            } else {
                dispatcher.callbackResponse(NativeRpcResult.configSuccessWithData(rpcMessage, "supported", true))
            }
        }
    }
}
