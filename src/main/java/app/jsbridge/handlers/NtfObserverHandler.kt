/*
 * This undoes ImCodeHandler's register for the same bridge through ImNotificationForwarders, then
 * answers success. Only the H5 and RN page types are accepted.
 */
package app.jsbridge.handlers

import app.jsbridge.event.WebType
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler

/**
 * laike.imnotification.unregister: stops the notification events register started. Answers
 * success also when nothing was registered.
 */
class NtfObserverHandler(dispatcher: WebViewJSBridge) : BaseJsHandler(dispatcher) {

    override fun supports(webType: WebType): Boolean {
        return webType == WebType.H5 || webType == WebType.RN
    }

    override fun handleRequest(rpcMessage: NativeRpcMessage) {
        // unregister returns at once when no forwarder is held for this bridge, so a repeat call
        // just answers success again.
        ImNotificationForwarders.unregister(bridge)
        bridge.callbackResponse(NativeRpcResult.configSuccess(rpcMessage))
    }
}
