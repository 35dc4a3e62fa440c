/*
 * Serves RN pages three read calls, a config lookup, a file read and a bundle comparison, by
 * checking the request params and then delegating to the BridgeHost service. The inner handlers
 * share the outer sendError and getStringOrEmpty helpers. Each one follows the same order: reject
 * bad params with 400, reject a missing BridgeHost with 500, call the host, then reply with data
 * or a 500 error. Every path that returns normally sends exactly one callbackResponse, so each
 * early return is paired with a sendError.
 */
package com.netease.cloudmusic.core.jsbridge.handler

import android.annotation.SuppressLint
import app.ServiceFacade
import app.bridge.BridgeHost
import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import org.json.JSONObject

class RnResourceHandlers(dispatcher: WebViewJSBridge) : LegacyModuleHandler(dispatcher) {

    /**
     * Takes the bridge as a parameter because it is called from the inner handlers, each of which
     * holds its own bridge.
     */
    private fun sendError(bridge: WebViewJSBridge, errCode: Int, errMsg: String, rpcMessage: NativeRpcMessage) {
        bridge.callbackResponse(NativeRpcResult.configError(rpcMessage, errCode, errMsg))
    }

    /**
     * Treats a null or empty key, an absent entry and a JSON null alike by returning "". Without
     * this, getString would throw a JSONException for a missing key.
     */
    private fun getStringOrEmpty(json: JSONObject, key: String?) = if (key.isNullOrEmpty() || json.isNull(key)) "" else json.getString(key)

    override fun supports(webType: WebType) = webType == WebType.RN

    override fun registerHandlers() {
        handlerClasses["fetchConfig"] = FetchConfigHandler::class.java
        handlerClasses["readFile"] = ReadFileHandler::class.java
        handlerClasses["isGreaterThanOrEqual"] = IsGreaterThanOrEqualHandler::class.java
    }

    inner class FetchConfigHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType) = webType == WebType.RN

        @SuppressLint("ForbidDeprecatedUsageError")
        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            val params = rpcMessage.params

            // path and key may stay empty; only moduleName is required for a config lookup.
            val path = getStringOrEmpty(params, "path")
            val key = getStringOrEmpty(params, "key")
            val moduleName = getStringOrEmpty(params, "moduleName")
            if (moduleName.isEmpty()) {
                sendError(bridge, 400, "module name not found", rpcMessage)
                return
            }

            // This is checked in addition to supports(), against the host currently attached to
            // the bridge; a null host also fails here.
            val hybridHost = bridge.getHost()
            if (hybridHost?.getWebType() != WebType.RN) {
                sendError(bridge, 400, "Illegal web type", rpcMessage)
                return
            }

            val bridgeHost = ServiceFacade.getService(BridgeHost::class.java)
            if (bridgeHost == null) {
                sendError(bridge, 500, "Impl not found", rpcMessage)
                return
            }
            // An empty path is passed to getConfig unchanged.
            val config = bridgeHost.getConfig(moduleName, path)
            if (config == null) {
                sendError(bridge, 500, "Data not found", rpcMessage)
                return
            }
            // With a key only that sub-object of the config is returned.
            if (key.isNotEmpty()) {
                // optJSONObject returns null when the key is absent or its value is not an object,
                // so the reply then succeeds with null data rather than failing.
                bridge.callbackResponse(NativeRpcResult.configSuccess(rpcMessage, config.optJSONObject(key)))
            } else {
                bridge.callbackResponse(NativeRpcResult.configSuccess(rpcMessage, config))
            }
        }
    }

    inner class ReadFileHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType) = webType == WebType.RN

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            val params = rpcMessage.params

            val path = getStringOrEmpty(params, "path")
            val moduleName = getStringOrEmpty(params, "moduleName")
            if (moduleName.isEmpty()) {
                sendError(bridge, 400, "module name not found", rpcMessage)
                return
            }

            // Unlike fetchConfig, readFile needs a non-empty path; the message shows the empty
            // value.
            if (path.isEmpty()) {
                sendError(bridge, 400, "invalid path: $path", rpcMessage)
                return
            }
            val bridgeHost = ServiceFacade.getService(BridgeHost::class.java)
            if (bridgeHost == null) {
                sendError(bridge, 500, "Impl not found", rpcMessage)
                return
            }
            val data = bridgeHost.readFile(moduleName, path)
            if (data == null) {
                sendError(bridge, 500, "file not found", rpcMessage)
            } else {
                // The file content is sent under the "data" entry of the success payload.
                bridge.callbackResponse(NativeRpcResult.configSuccessWithData(rpcMessage, "data", data))
            }
        }
    }

    inner class IsGreaterThanOrEqualHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType) = webType == WebType.RN

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            val params = rpcMessage.params
            // optJSONArray yields null when bundleList is missing or is not an array; that case is
            // rejected together with an empty array.
            val bundleList = params.optJSONArray("bundleList")
            if (bundleList == null || bundleList.length() == 0) {
                sendError(bridge, 400, "bundleList is null or empty", rpcMessage)
                return
            }
            val bridgeHost = ServiceFacade.getService(BridgeHost::class.java)
            if (bridgeHost == null) {
                sendError(bridge, 500, "Impl not found", rpcMessage)
                return
            }
            val result = bridgeHost.isGreaterThanOrEqual(bundleList)
            // An empty answer from the host counts as failure, so a success always carries at
            // least one entry in "resultList".
            if (result.length() == 0) {
                sendError(bridge, 500, "Data not found", rpcMessage)
                return
            }

            bridge.callbackResponse(NativeRpcResult.configSuccessWithData(rpcMessage, "resultList", result))
        }
    }

}
