/*
 * Answers H5 and RN requests with the app's version name. handleRequest lets the base handler
 * process the message first, then calls back a success result whose "version" field holds
 * VersionInfo's version name for the application context.
 */
package app.jsbridge.handlers

import app.AppContext
import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import app.util4.VersionInfo
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge

class VersionHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
    override fun supports(webType: WebType): Boolean {
        return webType == WebType.H5 || webType == WebType.RN
    }

    override fun handleRequest(rpcMessage: NativeRpcMessage) {
        super.handleRequest(rpcMessage)
        bridge.callbackResponse(
            NativeRpcResult.configSuccessWithData(
                rpcMessage,
                "version",
                VersionInfo.getVersionName(AppContext.getContext())
            )
        )
    }

}
