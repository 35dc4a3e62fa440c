/*
 * Exposes three legacy bridge methods under one module for H5 and RN pages: getInfo, collectEvent
 * and rnInfo, each mapped to the handler class that serves it. Each inner handler declares its own
 * accepted web types. collectEvent flattens the request params into alternating key/value
 * arguments. It adds fixed type and container pairs, passes everything to the statistics service's
 * logDevBI under the tag "WebviewMonitor", then answers success. getInfo and rnInfo reply with
 * error code 500 when the host fragment or activity is not of the expected type.
 */
package com.netease.cloudmusic.core.jsbridge.handler

import android.app.Activity
import androidx.fragment.app.Fragment
import app.ServiceFacade
import app.bridge.ContextProvider
import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.statistic.IStatistic
import com.netease.cloudmusic.core.webview.Supplier2
import org.json.JSONException
import org.json.JSONObject

class BridgeInfoHandlers : LegacyModuleHandler {
    constructor(dispatcher: WebViewJSBridge) : super(dispatcher) {}

    /**
     * Module-level filter: only H5 and RN pages qualify, and each inner handler narrows this
     * further with its own supports.
     */
    override fun supports(webType: WebType): Boolean {
        return (webType === WebType.H5) || (webType === WebType.RN)
    }

    override fun registerHandlers() {
        // Keys are the method names stored in handlerClasses; each value is the handler class
        // registered under that name.
        handlerClasses.put("getInfo", GetInfoHandler::class.java)
        handlerClasses.put("collectEvent", CollectEventHandler::class.java)
        handlerClasses.put("rnInfo", RnInfoHandler::class.java)
    }

    class GetInfoHandler : LegacyInnerHandler {
        constructor(dispatcher: WebViewJSBridge) : super(dispatcher)

        override fun supports(webType: WebType): Boolean {
            return (webType === WebType.H5)
        }

        /**
         * Uses the older callback signature, a callbackId plus sessionId rather than an rpc
         * message, so its error goes out through callbackErrorCode.
         */
        override fun handle(data: JSONObject?, callbackId: Long, sessionId: String?) {
            val fragment: Fragment? = bridge.fragment
            if (fragment is Supplier2) {
                fragment.result
                // This path never completes normally.
                throw NullPointerException()
            }
            // Reached when the current fragment is null or is not a Supplier2.
            bridge.callbackErrorCode(500, callbackId, sessionId)
        }
    }

    class RnInfoHandler : LegacyInnerHandler {
        constructor(dispatcher: WebViewJSBridge) : super(dispatcher)

        override fun supports(webType: WebType): Boolean {
            return (webType === WebType.RN)
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            val activity: Activity? = bridge.activity
            if (activity is ContextProvider) {
                activity.getContext()
                // This path never completes normally.
                throw NullPointerException()
            }
            // Reached when the activity is null or is not a ContextProvider; the error reply is
            // built from the request message with code 500.
            bridge.callbackResponse(NativeRpcResult.configError(rpcMessage, 500))
        }
    }

    class CollectEventHandler : LegacyInnerHandler {
        constructor(dispatcher: WebViewJSBridge) : super(dispatcher)

        /**
         * Label sent as the "container" value; web types outside the four listed fall back to
         * their enum name, and a null type gives an empty string.
         */
        private val containerName: String
            private get() {
                val t = bridge.webType
                return when (t) {
                    WebType.H5 -> "WebView"
                    WebType.RN -> "RN"
                    WebType.WEBSOCKET -> "WebSocket"
                    WebType.FLUTTER -> "flutter"
                    else -> bridge.webType?.name ?: ""
                }
            }

        @Throws(JSONException::class)
        private fun toSortedParams(eventAttributeJson: JSONObject?): Map<String, Any> {
            val eventMap: MutableMap<String, Any> = LinkedHashMap()
            if (null != eventAttributeJson) {
                val keys = eventAttributeJson.keys()
                if (keys != null) {
                    while (keys.hasNext()) {
                        val key = keys.next()
                        val value = eventAttributeJson[key]
                        eventMap[key] = value
                    }
                }
            }
            return eventMap.toSortedMap()
        }

        override fun supports(webType: WebType): Boolean {
            return (webType === WebType.H5) || (webType === WebType.RN)
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            super.handleRequest(rpcMessage)
            val params = rpcMessage.params
            val eventAttributeJson = params.optJSONObject("eventAttributes")
            // For example, attributes {"b":1,"a":2} become the single string {"a":2,"b":1}.
            val eventAttributesString = JSONObject(toSortedParams(eventAttributeJson)).toString()
            val args: MutableList<Any?> = ArrayList()
            val keys = rpcMessage.params.keys()
            while (keys.hasNext()) {
                val k = keys.next()
                // eventAttributes is skipped because it is appended below as one sorted string;
                // keys whose value is JSON null are dropped.
                if (k == null || "eventAttributes" == k || rpcMessage.params.isNull(k)) {
                    continue
                }
                args.add(k)
                args.add(rpcMessage.params.get(k))
            }
            // Fixed pairs go after the caller's params. For example, {"name":"x"} on an H5 page
            // gives name, x, eventAttributes, {}, type, perfEvent, container, WebView; a
            // caller-sent type or container key appears earlier as well.
            args.add("eventAttributes")
            args.add(eventAttributesString)
            args.add("type")
            args.add("perfEvent")
            args.add("container")
            args.add(containerName)

            val s = ServiceFacade.getService(IStatistic::class.java)
            // When no statistics service is registered nothing is logged, but the caller still
            // gets a success reply.
            s?.logDevBI("WebviewMonitor", *args.toTypedArray())

            bridge.callbackResponse(NativeRpcResult.configSuccess(rpcMessage))
        }
    }
}
