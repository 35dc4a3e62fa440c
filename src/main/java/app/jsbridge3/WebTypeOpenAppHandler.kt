/*
 * Registers an "openApp" bridge method for H5 and RN pages that launches another installed app by
 * package name. The handler reads "packageName" from the request params, checks that the package
 * is installed, and gets its launch intent from the package manager. It then starts that intent
 * and replies with an empty success string. Every failure path replies with error 400 and stops.
 */
package app.jsbridge3

import android.text.TextUtils
import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import app.util4.PackageUtils
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.EventListenerHandler
import org.json.JSONObject

class WebTypeOpenAppHandler(
    dispatcher: WebViewJSBridge?,
) : EventListenerHandler(dispatcher) {
    companion object Companion

    override fun supports(webType: WebType): Boolean {
        // The outer handler and OpenAppHandler each limit support to H5 and RN.
        return webType == WebType.H5 || webType == WebType.RN
    }

    override fun registerHandlers() {
        mHandlerClassMap["openApp"] = OpenAppHandler::class.java
    }

    class OpenAppHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType): Boolean {
            return (webType == WebType.H5) || (webType == WebType.RN)
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            super.handleRequest(rpcMessage)
            val originData: JSONObject? = rpcMessage.params
            val packageName = JsonHelper.optStringOrNull(originData, "packageName")
            // A missing or empty package name is rejected before any package lookup.
            if (TextUtils.isEmpty(packageName)) {
                bridge.callbackResponse(
                    NativeRpcResult.factory.configError(
                        rpcMessage, 400
                    )
                )
                return
            }
            // The null check is repeated because TextUtils.isEmpty gives Kotlin no smart cast to a
            // non-null String.
            if (packageName != null && PackageUtils.isInstalled(packageName)) {
                val intent = bridge.activity.packageManager.getLaunchIntentForPackage(packageName)
                // An installed package can still have no launchable activity, and in that case the
                // package manager returns null.
                if (intent == null) {
                    bridge.callbackResponse(
                        NativeRpcResult.factory.configError(
                            rpcMessage, 400
                        )
                    )
                    return
                }
                bridge.activity.startActivity(intent)
                // Success is reported as soon as startActivity returns.
                bridge.callbackResponse(
                    NativeRpcResult.factory.configSuccessWithString(
                        rpcMessage,
                        ""
                    )
                )
            } else {
                // A package that is not installed gets the same 400 as the other failures, so the
                // page cannot tell these cases apart.
                bridge.callbackResponse(
                    NativeRpcResult.factory.configError(
                        rpcMessage, 400
                    )
                )
            }
        }
    }
}
