/*
 * Builds an image message for H5 and RN bridge callers from the file at path in the given session
 * and answers with it as JSON. An empty path or sessionId gets a plain success with no message.
 */
package com.netease.cheers.message.impl.rpc

import app.jsbridge.event.WebType
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler
import com.netease.nimlib.sdk.msg.MessageBuilder
import java.io.File

/**
 * 创建图片消息
 * */
class ImageMessageHandler(dispatcher: WebViewJSBridge?) : BaseJsHandler(dispatcher) {
    override fun supports(webType: WebType): Boolean = webType == WebType.H5 || webType == WebType.RN

    override fun handleRequest(rpcMessage: NativeRpcMessage) {
        // 创建图片消息
        val params = rpcMessage.params
        val path = params.optString("path")
        val sessionId = params.optString("sessionId")
        val sessionTypeStr = params.optString("sessionType").ifEmpty { "P2P" }

        val sessionType = parseSessionType(sessionTypeStr)
        if (path.isNullOrEmpty() || sessionId.isNullOrEmpty()) {
            bridge.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage))
            return
        }
        val msg = MessageBuilder.createImageMessage(sessionId, sessionType, File(path))
        // Passing imagePath makes messageToJson write this caller-given path into the attachment's
        // path field instead of the attachment's own path.
        bridge.callbackResponse(NativeRpcResult.factory.configSuccessWithData(rpcMessage, "message", messageToJson(msg, imagePath = path)))
    }
}
