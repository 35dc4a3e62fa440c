/*
 * Sends a web page's "aliauth" call to the native payment launcher and answers it later through an
 * event. The module registers PayAuthHandler as the request handler for "aliauth" and as a
 * receiver of "onPayAuthFinished", so one class both starts the launch and sends the reply.
 * handleRequest stores the incoming message in request. onEvent later uses that stored message to
 * send a success result with a "success" flag read from the event params. Both handlers accept
 * only H5 and RN pages.
 */
package com.netease.cloudmusic.core.jsbridge.handler

import android.app.Activity
import app.ServiceFacade
import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import payment2.PaymentLauncher
import org.json.JSONException

class AliAuthHandler(dispatcher: WebViewJSBridge) : LegacyModuleHandler(dispatcher) {
    override fun supports(webType: WebType): Boolean {
        return webType == WebType.H5 || webType == WebType.RN
    }

    override fun registerHandlers() {
        mHandlerClassMap["aliauth"] = PayAuthHandler::class.java
    }

    override fun registerEventHandlers() {
        mReceiverClassMap["onPayAuthFinished"] = arrayOf(PayAuthHandler::class.java)
    }

    internal class PayAuthHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher),
        JsEventListener {
        /**
         * Holds the message from the latest handleRequest, and onEvent replies against it. It
         * stays null until a request arrives, and a second request before the event replaces it.
         */
        private var request: NativeRpcMessage? = null
        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN
        }

        override fun onEvent(event: String?, params: String?) {
            // Kotlin's String.toBoolean gives true only for "true" in any letter case, so event
            // params such as "1", "yes" or null send false.
            mDispatcher.callbackResponse(
                NativeRpcResult.factory.configSuccessWithData(
                    request,
                    "success",
                    params?.toBoolean() ?: false
                )
            )
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            request = rpcMessage
            var param: String? = null
            // A missing or non-string "params" key makes getString throw. The exception is
            // swallowed, so param stays null and the 400 branch answers.
            try {
                param = rpcMessage.params.getString("params")
            } catch (ignored: JSONException) {
            }
            if (param == null) {
                mDispatcher.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, 400))
                return
            }
            val app =
                ServiceFacade.getService(
                    PaymentLauncher::class.java
                )
            val context: Activity = mDispatcher.getActivity()
            // Nothing is sent back here, so the page's answer depends on the later
            // "onPayAuthFinished" event reaching onEvent.
            app.launchPayment(context, 10, param, null)
        }
    }
}
