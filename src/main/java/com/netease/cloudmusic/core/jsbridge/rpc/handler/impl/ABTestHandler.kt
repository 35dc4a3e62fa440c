/*
 * Exposes A/B test operations to H5, RN and Flutter pages through the JS bridge under the names
 * getList, putLog and hit. The module handler only maps each name to an inner handler class. Each
 * inner handler reads its parameters from the request JSON and calls the IABTestManager service
 * obtained from ServiceFacade. It then answers through the bridge with a success result, or with a
 * 400 config error when parameters are missing. getList does its work on a background thread and
 * replies from there, while putLog and hit run and reply on the calling thread; hit is not offered
 * to Flutter pages.
 */
package com.netease.cloudmusic.core.jsbridge.rpc.handler.impl

import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import app.util4.AppUtils
import app.util4.ToastUtils
import com.netease.cloudmusic.abtest2.ABTestModels
import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import org.json.JSONArray
import app.ServiceFacade
import app.ThreadUtils

class ABTestHandler(dispatcher: WebViewJSBridge) : LegacyModuleHandler(dispatcher) {

    override fun supports(webType: WebType): Boolean {
        return webType == WebType.H5 || webType == WebType.RN ||webType == WebType.FLUTTER
    }

    override fun registerHandlers() {
        mHandlerClassMap["getList"] = GetListHandler::class.java
        mHandlerClassMap["putLog"] = PutLogHandler::class.java
        mHandlerClassMap["hit"] = HitHandler::class.java
    }

    class GetListHandler(private val dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            // A missing or non-array "list" parameter fails at once with a 400 error on the
            // calling thread, and no background work is started.
            val list = rpcMessage.params.optJSONArray("list")
            if (null == list) {
                dispatcher.callbackResponse(NativeRpcResult.configError(rpcMessage, 400))
                return
            }
            // Parsing and registration run off the calling thread, so the success callback is also
            // sent from that worker thread.
            ThreadUtils.execute {
                applyAbKeys(list, rpcMessage)
            }
        }

        private fun applyAbKeys(list: JSONArray, message: NativeRpcMessage) {
            var param2List = java.util.ArrayList<ABTestModels.Param>()
            try {
                // If an entry is not a JSON object, getJSONObject throws and the loop stops, but
                // entries added before it are kept and still registered; a bad third element still
                // registers the first two.
                val len = list.length()
                for (index in 0 until len) {
                    val obj = list.getJSONObject(index)
                    // Missing fields fall back to an empty name and false flags through optString
                    // and optBoolean.
                    param2List.add(ABTestModels.Param(obj.optString("name"),obj.optBoolean("realtime"),obj.optBoolean("shouldLog")))
                }
            } catch (ignore: Throwable) {
            }
            var ABManager = ServiceFacade.getService(IABTestManager::class.java)
            // Only the names are passed on, and the manager is null-checked; success is reported
            // even when no manager is found or the list is empty.
            ABManager?.addABTestCodes(param2List.map { it.name }, emptyList())
            dispatcher.callbackResponse(NativeRpcResult.configSuccess(message))

        }
    }

    class HitHandler(private val dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {

        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            val name = rpcMessage.params.optString("name")

            var hit = false
            // Any exception from the lookup leaves hit false, so the page gets a normal success
            // with hit=false instead of an error; debuggable builds also show a toast.
            try {
                hit = ServiceFacade.getService(IABTestManager::class.java).checkBelongGroupT(name, false)
            } catch (throwable: Throwable) {
                if (AppUtils.isDebuggable()) {
                    ToastUtils.show(
                            "新AB需要先声明ABKey，否则启动的时候不会拉其对应的AB信息，" +
                                    "默认处于C组，ABTest.hit返回false")
                }

            }

            bridge.callbackResponse(NativeRpcResult.configSuccessWithData(rpcMessage, "hit", hit))
        }
    }

    class PutLogHandler(private val dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            val expName = rpcMessage.params.optString("expName")
            val log: String? = rpcMessage.params.optString("log")
            // Both fields must be non-empty; because optString turns an absent key into an empty
            // string, a missing field also returns 400.
            if (expName.isNullOrEmpty() || log.isNullOrEmpty()) {
                dispatcher.callbackResponse(NativeRpcResult.configError(rpcMessage, 400))
                return
            }
            var ABManager = ServiceFacade.getService(IABTestManager::class.java)
            // This is the same group check as hit but with the second argument true; its result is
            // ignored, and the page only gets a plain success.
            ABManager?.checkBelongGroupT(expName, true)
            dispatcher.callbackResponse(NativeRpcResult.configSuccess(rpcMessage))
        }
    }
}
