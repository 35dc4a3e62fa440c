/*
 * Builds a tip message for H5 and RN bridge callers, sets its text, marks it successful and turns
 * off unread counting. It then answers with the message through messageToJson, and only sessionId
 * is required.
 */
package com.netease.cheers.message.impl.rpc

import app.jsbridge.event.WebType
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig

/**
 * 创建提示消息
 * */
class TipMessageHandler(dispatcher: WebViewJSBridge?) : BaseJsHandler(dispatcher) {
    override fun supports(webType: WebType): Boolean = webType == WebType.H5 || webType == WebType.RN

    override fun handleRequest(rpcMessage: NativeRpcMessage) {
        // 创建提示消息
        val params = rpcMessage.params
        val sessionId = params.optString("sessionId")
        // Unlike the text handler, this accepts empty text and gives a tip with empty content.
        val text = params.optString("text").ifEmpty { "" }
        val sessionTypeStr = params.optString("sessionType").ifEmpty { "P2P" }
        // Unknown names map to SessionTypeEnum.None.
        val sessionType = parseSessionType(sessionTypeStr)
        if (sessionId.isNullOrEmpty()) {
            bridge.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage))
            return
        }
        val tipMessage = MessageBuilder.createTipMessage(
            sessionId, sessionType
        )
        tipMessage.content = text
        // A success status makes messageToJson report deliveryState 2.
        tipMessage.status = MsgStatusEnum.success

        // 设置消息配置
        val customMessageConfig = CustomMessageConfig().apply {
            // Keeps this tip out of the session's unread count.
            enableUnreadCount = false
        }
        tipMessage.config = customMessageConfig

        bridge.callbackResponse(NativeRpcResult.factory.configSuccessWithData(rpcMessage, "message", messageToJson(tipMessage)))
    }
}
