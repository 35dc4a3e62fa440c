/*
 * Collects hybrid-page statistics over two bridge calls that share the outer context field.
 * "setContext" replaces that context, and "add" remembers only the latest event name with its
 * receipt time. When the add handler is released, it logs one "sysdebug" JSON through IStatistic
 * with the context current at that moment. A setContext must therefore arrive before release for
 * its data to be included.
 */
package com.netease.cloudmusic.core.jsbridge.handler

import app.bridge.ContextProvider
import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.NativeRpcMessage
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.statistic.IStatistic
import com.netease.cloudmusic.core.webcache.api.ApiAgent
import com.netease.cloudmusic.core.webview.Supplier2
import app.ServiceFacade

class StatisticContextHandler(dispatcher: WebViewJSBridge) : LegacyModuleHandler(dispatcher) {
    /**
     * Starts empty and is replaced wholesale by each successful setContext, never merged.
     */
    private var context: JSONObject = JSONObject()
    override fun supports(webType: WebType): Boolean {
        return webType == WebType.H5 || webType == WebType.RN
    }

    protected override fun registerHandlers() {
        mHandlerClassMap["add"] = AddStatisticHandler::class.java
        mHandlerClassMap["setContext"] = SetContextHandler::class.java
    }

    inner class AddStatisticHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        /**
         * Each add overwrites it, so only the last event before release is logged.
         */
        private var lastEvent: Pair<String, Long>? = null

        /**
         * Prefers the fragment when it implements Supplier2, otherwise falls back to the activity.
         */
        private val webPage: Supplier2?
            get() = mDispatcher.fragment?.takeIf { it is Supplier2 } as? Supplier2
                ?: mDispatcher.activity?.takeIf { (it is Supplier2) } as? Supplier2

        private val webActivity: ContextProvider?
            get() = mDispatcher.activity as? ContextProvider

        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            super.handleRequest(rpcMessage)
            // A null "event" in the params becomes an empty-string key in the logged JSON.
            val event = if (!rpcMessage.params.isNull("event")) rpcMessage.params.getString(
                "event"
            ) else ""
            lastEvent = Pair(event, System.currentTimeMillis())
        }

        /**
         * Logs nothing if no add request was handled by this instance.
         */
        override fun release() {
            if (lastEvent != null) {
                val json: JSONObject = JSONObject()
                json["mspm"] = "NativeApplication"
                json["type"] = "hybridStatistic"
                json["_context"] = context
                json["_apiPreload"] = ApiAgent.openLoadApi
                // The event name becomes a key whose value is its timestamp, so event "pageShow"
                // received at t ms adds {"pageShow": t}.
                json[lastEvent!!.first] = lastEvent!!.second
                when (mDispatcher.webType) {
                    WebType.RN -> webActivity?.getContext()
                    WebType.H5 -> webPage?.result
                    else ->{}
                }
                val iStatistic: IStatistic? = ServiceFacade.getService(IStatistic::class.java)
                // Skipped silently when no IStatistic service is registered.
                iStatistic?.logJSON("sysdebug", json)
            }
        }
    }

    inner class SetContextHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            super.handleRequest(rpcMessage)
            if (!rpcMessage.params.isNull("context")) {
                try {
                    // Round-trips through a string to convert the params object into a fastjson
                    // JSONObject.
                    val p: JSONObject = JSON.parseObject(
                        rpcMessage.params.getJSONObject("context").toString()
                    )
                    context = p
                } catch (e: Exception) {
                    // On a parse failure the previous context is kept.
                    e.printStackTrace()
                }
            }
        }
    }
}
