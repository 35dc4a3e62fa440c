/*
 * Lets H5, RN and DSL pages read a named custom config value through two actions, "get" and
 * "query". Both look up the "key" param through the ICustomConfig service and pass a fresh
 * sentinel object, which comes back when the alias has no config; that case becomes an empty
 * string. "get" returns the value as a string and answers a missing key with error code 0. "query"
 * puts the raw value into a fastjson object and reparses it into an org.json object. It answers a
 * missing key with 400 and a failure during conversion with 500.
 */
package com.netease.cloudmusic.core.jsbridge.handler

import app.ServiceFacade
import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import org.json.JSONObject

class CustomConfigHandler(dispatcher: WebViewJSBridge) : LegacyModuleHandler(dispatcher) {
    override fun supports(webType: WebType): Boolean {
        return webType == WebType.H5 || webType == WebType.RN || webType == WebType.DSL
    }

    override fun registerHandlers() {
        mHandlerClassMap["get"] = GetConfigHandler::class.java
        mHandlerClassMap["query"] = QueryConfigHandler::class.java
    }

    internal inner class GetConfigHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN || webType == WebType.DSL
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            // isNull is true when "key" is absent and also when it is JSON null, so either case
            // takes the error branch.
            if (rpcMessage.params.isNull("key")) {
                mDispatcher.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, 0))
            } else {
                // optString turns a non-string value into text, so a key sent as the number 5 is
                // looked up as "5".
                val key: String = rpcMessage.params.optString("key", "")
                // obj is returned back when no config exists for the alias
                val obj = Any()
                val customConfig = ServiceFacade.getService(ICustomConfig::class.java)
                    .getCustomConfigByAlias(obj, key)
                // A found value is sent through toString, and the not-found case is a success with
                // an empty string, not an error.
                mDispatcher.callbackResponse(
                    NativeRpcResult.factory.configSuccessWithData(
                        rpcMessage,
                        "config",
                        if (customConfig == obj) "" else customConfig.toString()
                    )
                )
            }
        }
    }

    internal inner class QueryConfigHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN || webType == WebType.DSL
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            if (rpcMessage.params.isNull("key")) {
                mDispatcher.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, 400))
            } else {
                val key: String = rpcMessage.params.optString("key", "")
                // obj is returned back when no config exists for the alias
                val obj = Any()
                val customConfig: Any? = ServiceFacade.getService(ICustomConfig::class.java)
                    .getCustomConfigByAlias(obj, key)
                // configSuccess takes an org.json object, so the value is written to JSON text by
                // fastjson's toString and parsed again. A value that fastjson or org.json cannot
                // handle throws into the catch below.
                val data = com.alibaba.fastjson.JSONObject()
                if (customConfig == obj) {
                    data["config"] = ""
                } else {
                    data["config"] = customConfig
                }
                try {
                    mDispatcher.callbackResponse(
                        NativeRpcResult.factory.configSuccess(
                            rpcMessage,
                            JSONObject(data.toString())
                        )
                    )
                } catch (e: Exception) {
                    val factory = NativeRpcResult.factory
                    val message = e.message
                    // The exception message becomes the error text, or an empty string when it has
                    // none.
                    mDispatcher.callbackResponse(factory.configError(rpcMessage, 500, if ((message == null)) "" else message))
                    e.printStackTrace()
                }
            }
        }
    }
}
