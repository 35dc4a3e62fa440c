/*
 * Exposes one RN-only bridge method, reportError, which forwards the request params to the
 * BridgeHost service and replies success. If no BridgeHost is registered, it replies with a config
 * error of 500 and the message "Impl not found".
 */
package com.netease.cloudmusic.core.jsbridge.handler

import app.ServiceFacade
import app.bridge.BridgeHost
import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge

class ReportErrorHandlers : LegacyModuleHandler {
    companion object {}

    constructor(dispatcher: WebViewJSBridge) : super(dispatcher)

    override fun supports(webType: WebType): Boolean {
        return webType === WebType.RN
    }

    override fun registerHandlers() {
        handlerClasses["reportError"] = ReportErrorHandler::class.java
    }

    /**
     * An inner class, so each handler instance holds a reference to its enclosing module.
     */
    inner class ReportErrorHandler(dispatcher: WebViewJSBridge) :
        LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType): Boolean {
            return webType === WebType.RN
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            val e = ServiceFacade.getService(BridgeHost::class.java)
            if (e == null) {
                reportConfigError(bridge, 500, "Impl not found", rpcMessage)
                return
            }

            // Params are passed on unchecked, and the success reply is sent only after reportError
            // returns.
            e.reportError(rpcMessage.params)
            bridge.callbackResponse(NativeRpcResult.configSuccess(rpcMessage))
        }

        /**
         * Wraps the error code and message into a config error reply for this request.
         */
        private fun reportConfigError(
            dispatcher: WebViewJSBridge?,
            code: Int,
            msg: String,
            rpcMessage: NativeRpcMessage,
        ) {
            dispatcher!!.callbackResponse(NativeRpcResult
                .configError(rpcMessage, code, msg))
        }
    }


}
