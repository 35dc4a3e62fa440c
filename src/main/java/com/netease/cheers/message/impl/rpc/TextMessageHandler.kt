/*
 * Builds a text message for H5 and RN bridge callers from text, sessionId and sessionType, and
 * answers with the message converted by messageToJson.
 */
package com.netease.cheers.message.impl.rpc

import app.jsbridge.event.WebType
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler
import com.netease.nimlib.sdk.msg.MessageBuilder

/**
 * 创建文本消息
 * */
class TextMessageHandler(dispatcher: WebViewJSBridge?) : BaseJsHandler(dispatcher) {
    override fun supports(webType: WebType): Boolean = webType == WebType.H5 || webType == WebType.RN

    override fun handleRequest(rpcMessage: NativeRpcMessage) {
        // 创建文本消息
        val params = rpcMessage.params
        val text = params.optString("text")
        val sessionId = params.optString("sessionId")
        // An empty sessionType falls back to P2P.
        val sessionTypeStr = params.optString("sessionType").ifEmpty { "P2P" }

        val sessionType = parseSessionType(sessionTypeStr)
        // Empty text or an empty sessionId is answered with a plain success that carries no
        // message, so success alone does not mean a message was built.
        if (text.isNullOrEmpty() || sessionId.isNullOrEmpty()) {
            bridge.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage))
            return
        }
        val msg = MessageBuilder.createTextMessage(sessionId, sessionType, text)
        bridge.callbackResponse(NativeRpcResult.factory.configSuccessWithData(rpcMessage, "message", messageToJson(msg)))
    }
}
