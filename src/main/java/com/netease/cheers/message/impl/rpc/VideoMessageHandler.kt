/*
 * Builds a video message from a local file path for an H5 or RN page and returns it serialized as
 * JSON, with the path passed along as videoPath. No send call is made here; the page only receives
 * the built message.
 */
package com.netease.cheers.message.impl.rpc

import app.jsbridge.event.WebType
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import java.io.File

class VideoMessageHandler(dispatcher: WebViewJSBridge?) : BaseJsHandler(dispatcher) {

    override fun supports(webType: WebType): Boolean {
        return webType === WebType.H5 || webType === WebType.RN
    }

    override fun handleRequest(rpcMessage: NativeRpcMessage) {
        val jsonParams = rpcMessage.params
        val path = jsonParams.optString("path")
        val to = jsonParams.optString("sessionId")
        // 未传或为空时按单聊处理
        val sessionTypeStr = jsonParams.optString("sessionType").takeUnless { it.isNullOrEmpty() } ?: SessionTypeEnum.P2P.name
        // optInt and optLong default to 0, so a missing width, height or duration is passed on as
        // 0.
        val width = jsonParams.optInt("width")
        val height = jsonParams.optInt("height")
        val sessionType: SessionTypeEnum = parseSessionType(sessionTypeStr)
        val duration = jsonParams.optLong("duration")
        // Without a path or a target session nothing is built, and the page gets a plain success
        // with no message.
        if (path.isNullOrEmpty() || to.isNullOrEmpty()) {
            bridge.callbackResponse(NativeRpcResult.configSuccess(rpcMessage))
            return
        }
        val file = File(path)
        // The last argument is the current time in milliseconds joined to the path; for example
        // 123 and "/a.mp4" give "123/a.mp4".
        val videoMessage = MessageBuilder.createVideoMessage(to, sessionType, file, duration, width, height,
            System.currentTimeMillis().toString() + path)
        bridge.callbackResponse(NativeRpcResult.configSuccessWithData(
            rpcMessage, "message", messageToJson(videoMessage, videoPath = path)))
    }
}
