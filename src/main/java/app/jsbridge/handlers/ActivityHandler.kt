/*
 * Lets H5 and RN pages ask native code to run ActivityHelper.handle on the hosting activity and
 * learn whether it ran. handleRequest takes the activity of the bridge's fragment first, falls
 * back to the bridge's activity if that is a FragmentActivity, and always answers with a success
 * result.
 */
package app.jsbridge.handlers

import androidx.fragment.app.FragmentActivity
import app.ext.ActivityHelper
import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge

class ActivityHandler(private val dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
    override fun supports(webType: WebType): Boolean {
        return webType == WebType.H5 || webType == WebType.RN
    }

    override fun handleRequest(rpcMessage: NativeRpcMessage) {
        super.handleRequest(rpcMessage)
        val activity = dispatcher.fragment?.activity
            ?: (dispatcher.activity as? FragmentActivity)
        // With no FragmentActivity found, the request still succeeds but its "data" field is
        // false, so the page can tell that nothing was done; otherwise "data" is true.
        if (activity == null) {
            bridge.callbackResponse(
                    NativeRpcResult.configSuccessWithData(
                            rpcMessage,
                            "data",
                            false
                    )
            )
            return
        }
        ActivityHelper.handle(activity)
        bridge.callbackResponse(
                NativeRpcResult.configSuccessWithData(
                        rpcMessage,
                        "data",
                        true
                )
        )
    }
}
