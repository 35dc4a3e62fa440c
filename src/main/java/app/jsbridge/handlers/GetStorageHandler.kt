/*
 * Reads one stored string from RnPrefs and returns it under "result". SetStorageHandler writes
 * with the same key rule, so a value saved with isUser reads back only with isUser and the same
 * user.
 */
package app.jsbridge.handlers

import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import app.prefs3.RnPrefs
import identity.UserIdService
import com.netease.appservice.router.KRouter
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge

class GetStorageHandler(private val dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {

    override fun supports(webType: WebType): Boolean = webType == WebType.H5 || webType == WebType.RN

    override fun handleRequest(rpcMessage: NativeRpcMessage) {
        super.handleRequest(rpcMessage)
        // optString also turns a JSON boolean true into "true", so both forms select the per-user
        // key; any other spelling does not.
        val requestIsUser = rpcMessage.params.optString("isUser")
        var key = rpcMessage.params.optString("key")

        val userService = KRouter.getService(UserIdService::class.java)
        val userId = userService?.getUserId() ?: ""

        // Per-user values are stored under "<userId>_<key>"
        if (requestIsUser == "true") {
            // For user 42 and key "theme", the lookup key is "42_theme".
            key = userId + "_" + key
        }

        val result = RnPrefs.get(key, "")

        bridge.callbackResponse(
            NativeRpcResult.factory.configSuccessWithData(rpcMessage, "result", result)
        )
    }
}
