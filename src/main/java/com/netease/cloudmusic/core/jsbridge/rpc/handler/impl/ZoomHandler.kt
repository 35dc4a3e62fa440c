/*
 * Lets an H5 page set its WebView's text zoom through the zoom action. The reply is success when
 * the bridge's fragment provides a WebView and error 500 otherwise.
 */
package com.netease.cloudmusic.core.jsbridge.rpc.handler.impl

import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.webview.WebViewProvider

class ZoomHandler(
        dispatcher: WebViewJSBridge
) : LegacyModuleHandler(dispatcher) {

    override fun supports(webType: WebType): Boolean {
       return webType == WebType.H5

    }
    override fun registerHandlers() {
        handlerClasses["zoom"] = SetZoomHandler::class.java
    }

    class SetZoomHandler(
            dispatcher: WebViewJSBridge
    ) : LegacyInnerHandler(dispatcher) {

        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {

            val fragment = bridge.fragment

            (fragment as? WebViewProvider)?.run {
                webView.run {
                    // textZoom is a percentage, and a missing zoom defaults to 100; for example,
                    // {"zoom":150} shows text at 150% size.
                    this.settings.textZoom = rpcMessage.params.optInt("zoom", 100)
                    // Password saving is also turned off on every zoom call.
                    this.settings.setSavePassword(false)
                    bridge.callbackResponse(
                            NativeRpcResult.factory.configSuccess(rpcMessage)
                    )
                }
            } ?: bridge.callbackResponse(
                    NativeRpcResult.factory.configError(rpcMessage, 500)
            )
        }
    }
}
