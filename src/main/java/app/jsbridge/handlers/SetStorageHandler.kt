/*
 * Writes every entry of the "values" object into RnPrefs as a string and answers true. When isUser
 * is "true", each key gets the current user id as a prefix, the same rule GetStorageHandler uses
 * to read.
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

class SetStorageHandler(private val dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {

    override fun supports(webType: WebType): Boolean = webType == WebType.H5 || webType == WebType.RN

    override fun handleRequest(rpcMessage: NativeRpcMessage) {
        super.handleRequest(rpcMessage)
        val requestIsUser = rpcMessage.params.optString("isUser")
        val values = rpcMessage.params.optJSONObject("values")

        val userService = KRouter.getService(UserIdService::class.java)
        val userId = userService?.getUserId() ?: ""

        if (values != null) {
            val iterator: Iterator<String>? = values.keys()
            if (iterator != null) {
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    // optString stores the string form of any value, so 5 becomes "5" and a nested
                    // object becomes its JSON text.
                    val value = values.optString(key)
                    // Per-user values are stored under "<userId>_<key>"
                    val prefsKey = if (requestIsUser == "true") userId + "_" + key else key
                    RnPrefs.put(prefsKey, value)
                }
            }
        }

        // The answer is true even when values is missing or empty, because nothing here checks the
        // writes.
        bridge.callbackResponse(
            NativeRpcResult.factory.configSuccessWithData(rpcMessage, "result", true)
        )
    }
}
