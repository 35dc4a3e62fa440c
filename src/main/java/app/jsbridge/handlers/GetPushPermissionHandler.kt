/*
 * Answers a JS query with whether notifications are enabled for the app, sent as a boolean under
 * "result". The check uses PushHintPlugin on the current activity, and supports limits the call to
 * H5 and RN pages.
 */
package app.jsbridge.handlers

import androidx.fragment.app.FragmentActivity
import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.appcommon.push.PushHintPlugin
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge

class GetPushPermissionHandler(private val dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {

    override fun supports(webType: WebType): Boolean = webType == WebType.H5 || webType == WebType.RN

    override fun handleRequest(rpcMessage: NativeRpcMessage) {
        super.handleRequest(rpcMessage)

        // Prefer the hosting fragment's activity, else the bridge's own activity
        val fragment = dispatcher.fragment
        val activity = fragment?.activity ?: dispatcher.activity

        // If the chosen activity is not a FragmentActivity, no callback is sent and the caller
        // gets no answer.
        if (activity is FragmentActivity) {
            bridge.callbackResponse(
                NativeRpcResult.factory.configSuccessWithData(
                    rpcMessage,
                    "result",
                    PushHintPlugin.isNotificationEnabled(activity)
                )
            )
        }
    }
}
