/*
 * Exposes two bridge calls, getEnv and domainDiagnose, to H5 and RN pages, both backed by the
 * NetDiagnoser singleton and both tagged with the refer "business_rpc". getEnv answers at once
 * with a report. domainDiagnose starts a diagnosis and passes a DiagnoseCallback, which later
 * answers the same request on success or error and pushes progress events while the diagnosis
 * runs. Any exception thrown while starting either call becomes a 500 error for that request.
 */
package com.netease.cloudmusic.core.jsbridge.handler

import app.diagnose.NetDiagnoser
import app.diagnose3.DnsDiagnoseInfo
import app.diagnose3.NetDiagnose
import diagnoselistener.NetDiagnoseCallback
import app.jsbridge.event.WebType
import app.jsbridge.legacy.InnerHandler
import app.jsbridge.legacy.ModuleHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import org.json.JSONObject
import java.lang.ref.WeakReference

class DiagnoseEnvHandlers(dispatcher: WebViewJSBridge) : ModuleHandler(dispatcher) {

    override fun supports(webType: WebType) = webType == WebType.H5 || webType == WebType.RN

    override fun registerHandlers() {
        // Keys are the method names a page invokes; the values are handler classes rather than
        // instances.
        this.handlerClasses["getEnv"] = GetEnvHandler::class.java
        this.handlerClasses["domainDiagnose"] = DomainDiagnoseHandler::class.java
    }

    class DiagnoseCallback(
        dispatcher: WebViewJSBridge,
        private val rpcMessage: NativeRpcMessage
    ) : NetDiagnoseCallback() {
        // Weak so a running diagnosis does not keep the bridge alive.
        private val dispatcherRef = WeakReference(dispatcher)

        /**
         * A null errorMsg or diagnoseId becomes an empty string, and the id is attached as a
         * diagnoseId entry in the error data; if the bridge has already been collected, nothing is
         * sent.
         */
        override fun onError(error: Int, errorMsg: String?, diagnoseId: String?) {
            dispatcherRef.get()?.callbackResponse(
                NativeRpcResult.configErrorWithData(
                    rpcMessage,
                    error,
                    errorMsg ?: "",
                    arrayOf("diagnoseId", diagnoseId ?: "")
                )
            )
        }

        /**
         * The whole NetDiagnose result is wrapped under a "data" key and sent as the success reply
         * to the original rpcMessage.
         */
        override fun onResult(result: NetDiagnose) {
            dispatcherRef.get()?.callbackResponse(
                NativeRpcResult.configSuccess(
                    rpcMessage,
                    JSONObject().put("data", result.toJson())
                )
            )
        }

        /**
         * Progress is not a reply to rpcMessage; it goes out as a separate "networkDiagnose" event
         * named "progress", carrying the report's toString form.
         */
        override fun onReport(result: DnsDiagnoseInfo) {
            dispatcherRef.get()
                ?.dispatchRequest(
                    NativeRpcMessage.configEvent(
                        "networkDiagnose",
                        "progress",
                        result.toString()
                    )
                )
        }
    }

    class GetEnvHandler(dispatcher: WebViewJSBridge) : InnerHandler(dispatcher) {

        override fun supports(webType: WebType) = webType == WebType.H5 || webType == WebType.RN

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            try {
                // The report is read synchronously, so the reply is sent before handleRequest
                // returns.
                val result = NetDiagnoser.instance.getReport("business_rpc")
                bridge.callbackResponse(
                    NativeRpcResult.configSuccess(
                        rpcMessage,
                        JSONObject().put("data", result.toJson())
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
                bridge.callbackResponse(NativeRpcResult.configError(rpcMessage, 500))
            }
        }
    }

    class DomainDiagnoseHandler(dispatcher: WebViewJSBridge) : InnerHandler(dispatcher) {

        /**
         * Mutates params in place so the refer reaches the diagnoser. Example:
         * {"global":{"refer":"x"}} becomes {"global":{"refer":"business_rpc"}}, and {} gains
         * {"global":{"refer":"business_rpc"}}. A "global" that is not an object is replaced,
         * because optJSONObject returns null for it.
         */
        private fun addBusinessRefer(params: JSONObject) {
            val global = params.optJSONObject("global")
            if (global != null) {
                global.put("refer", "business_rpc")
            } else {
                params.put("global", JSONObject().put("refer", "business_rpc"))
            }
        }

        override fun supports(webType: WebType) = webType == WebType.H5 || webType == WebType.RN

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            try {
                // The refer must be added before diagnose is called, because the same params
                // object is handed on.
                addBusinessRefer(rpcMessage.params)
                NetDiagnoser.instance.diagnose(
                    rpcMessage.params,
                    DiagnoseCallback(bridge, rpcMessage)
                )
            } catch (e: Exception) {
                // Only exceptions thrown while starting the diagnosis land here; errors reported
                // later arrive through DiagnoseCallback.onError.
                e.printStackTrace()
                bridge.callbackResponse(NativeRpcResult.configError(rpcMessage, 500))
            }
        }
    }
}
