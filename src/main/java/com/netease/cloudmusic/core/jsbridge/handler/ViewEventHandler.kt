/*
 * Acknowledges the RN page's sizeDidChange and handlePassEvent calls with a success answer that
 * carries no data; neither handler reads the message parameters or changes any state.
 */
package com.netease.cloudmusic.core.jsbridge.handler

import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge

class ViewEventHandler(jsBridgeDispatcher: WebViewJSBridge) : LegacyModuleHandler(jsBridgeDispatcher) {
    override fun supports(webType: WebType) = webType == WebType.RN

    override fun registerHandlers() {
        mHandlerClassMap["sizeDidChange"] = SizeChangeHandler::class.java
        mHandlerClassMap["handlePassEvent"] = PassEventHandler::class.java
    }

    /**
     * Nested rather than inner, so it holds no reference to the enclosing handler and works only
     * with the dispatcher passed in.
     */
    class SizeChangeHandler(jsBridgeDispatcher: WebViewJSBridge) : LegacyInnerHandler(jsBridgeDispatcher) {
        override fun supports(webType: WebType) = webType == WebType.RN

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            mDispatcher.callbackResponse(NativeRpcResult.configSuccess(rpcMessage))
        }
    }

    /**
     * Answers every request the same way, whatever event the page passes.
     */
    class PassEventHandler(jsBridgeDispatcher: WebViewJSBridge) : LegacyInnerHandler(jsBridgeDispatcher) {
        override fun supports(webType: WebType) = webType == WebType.RN

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            mDispatcher.callbackResponse(NativeRpcResult.configSuccess(rpcMessage))
        }
    }
}
