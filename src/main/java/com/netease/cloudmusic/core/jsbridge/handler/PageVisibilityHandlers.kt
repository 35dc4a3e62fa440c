/*
 * Lets an H5 page wait for its own resume, pause and query-change notifications through pending
 * bridge requests. Each call ("show", "hide", "queryDidChange") only records its request. The
 * answer is sent later, when the matching event ("onResume", "onPause", "onQueryChange") reaches
 * the handler through onEvent. Each handler therefore keeps state between the request and the
 * event, and a request must arrive before the event for anything to be sent.
 */
package com.netease.cloudmusic.core.jsbridge.handler

import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import org.json.JSONObject

class PageVisibilityHandlers(dispatcher: WebViewJSBridge) : LegacyModuleHandler(dispatcher) {

    override fun supports(webType: WebType) = webType == WebType.H5

    override fun registerHandlers() {
        handlerClasses["show"] = ShowHandler::class.java
        handlerClasses["hide"] = HideHandler::class.java
        handlerClasses["queryDidChange"] = QueryDidChangeHandler::class.java
    }

    override fun registerEventHandlers() {
        // Each event name maps to the handler classes that receive it through
        // JsEventListener.onEvent.
        eventHandlerTypes["onResume"] = arrayOf(ShowHandler::class.java)
        eventHandlerTypes["onPause"] = arrayOf(HideHandler::class.java)
        eventHandlerTypes["onQueryChange"] = arrayOf(QueryDidChangeHandler::class.java)
    }

    // Answers the stored "show" request once the page resumes.
    class ShowHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher), JsEventListener {

        /**
         * seq keeps the request id from handle; seqReceived tells a stored id apart from the
         * initial 0.
         */
        private var seq: Long = 0
        private var seqReceived: Boolean = false

        override fun supports(webType: WebType) = webType == WebType.H5

        override fun onEvent(event: String?, params: String?) {
            if (event == "onResume" && seqReceived) {
                // Once a request has been stored, each onResume replies with status 200 against
                // that id; the stored id is kept, so a later onResume reuses it.
                bridge.callbackErrorWithId(200, seq, null)
            }
        }

        override fun handle(params: JSONObject?, reqSeq: Long, objectId: String?) {
            seq = reqSeq
            seqReceived = true
        }
    }

    // Answers the stored "hide" request once the page pauses.
    class HideHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher), JsEventListener {

        private var seq: Long = 0
        private var seqReceived: Boolean = false

        override fun supports(webType: WebType) = webType == WebType.H5

        override fun onEvent(event: String?, params: String?) {
            if (event == "onPause" && seqReceived) {
                bridge.callbackErrorWithId(200, seq, null)
            }
        }

        /**
         * Only records the id; nothing is answered until onPause arrives.
         */
        override fun handle(params: JSONObject?, reqSeq: Long, objectId: String?) {
            seq = reqSeq
            seqReceived = true
        }
    }

    class QueryDidChangeHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher), JsEventListener {

        /**
         * Holds the latest queryDidChange request; a new request replaces the old one.
         */
        private var pendingRpcMessage: NativeRpcMessage? = null

        override fun supports(webType: WebType): Boolean = webType == WebType.H5

        override fun onEvent(event: String?, params: String?) {
            // Any event reaching this handler answers the stored request with the event's params
            // string as the payload. The event name is not checked here, unlike in ShowHandler and
            // HideHandler.
            pendingRpcMessage?.let {
                bridge.callbackResponse(NativeRpcResult.configSuccessWithString(it, params))
            }
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            pendingRpcMessage = rpcMessage
        }
    }
}
