package app.jsbridge.handlers

import app.jsbridge.event.WebType
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler

/**
 * laike.imnotification.register: from now on every IM custom notification reaches the page as a
 * laikeIM.onReceiveCustomNotifications event, until unregister or until this bridge is released.
 */
class ImCodeHandler(dispatcher: WebViewJSBridge) : BaseJsHandler(dispatcher) {

    override fun supports(webType: WebType): Boolean {
        return webType == WebType.H5 || webType == WebType.RN
    }

    override fun handleRequest(rpcMessage: NativeRpcMessage) {
        ImNotificationForwarders.register(bridge)
        bridge.callbackResponse(NativeRpcResult.configSuccess(rpcMessage))
    }

    override fun release() {
        super.release()
        ImNotificationForwarders.unregister(bridge)
    }
}
