/*
 * Builds an audio message for H5 and RN bridge callers from the request's path, sessionId,
 * sessionType and duration. It then answers with that message converted by messageToJson under the
 * key "message", passing the path as audioPath so it becomes the attachment's path. If path or
 * sessionId is empty, the answer is a plain success with no message data.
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
 * 创建语音消息
 * */
class AudioMessageHandler(dispatcher: WebViewJSBridge?) : BaseJsHandler(dispatcher) {
    override fun supports(webType: WebType): Boolean = webType == WebType.H5 || webType == WebType.RN

    override fun handleRequest(rpcMessage: NativeRpcMessage) {
        // 创建语音消息
        val params = rpcMessage.params
        val path = params.optString("path")
        val sessionId = params.optString("sessionId")
        // An empty sessionType falls back to P2P, and any unknown name becomes
        // SessionTypeEnum.None.
        val sessionTypeStr = params.optString("sessionType").ifEmpty { "P2P" }
        val duration = params.optLong("duration")

        val sessionType = parseSessionType(sessionTypeStr)
        if (path.isNullOrEmpty() || sessionId.isNullOrEmpty()) {
            bridge.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage))
            return
        }
        val msg = MessageBuilder.createAudioMessage(sessionId, sessionType, File(path), duration)
        bridge.callbackResponse(NativeRpcResult.factory.configSuccessWithData(rpcMessage, "message", messageToJson(msg, audioPath = path)))

    }
}
