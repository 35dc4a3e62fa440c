/*
 * Builds a custom message for H5 and RN bridge callers. The messageContent string is parsed into a
 * generic JSON value and wrapped in CustomMessageContent and CustomMessageAttachment, both tagged
 * with messageType. The SDK message is marked as already successful, with unread counting off, and
 * returned through messageToJson. An empty sessionId yields a plain success with no message.
 */
package com.netease.cheers.message.impl.rpc

import app.jsbridge.event.WebType
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import app.ServiceLocator
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler
import com.netease.cloudmusic.network.INetworkService
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig

/**
 * 创建自定义消息
 * */
class CustomMessageHandler(dispatcher: WebViewJSBridge?) : BaseJsHandler(dispatcher) {
    override fun supports(webType: WebType): Boolean = webType == WebType.H5 || webType == WebType.RN

    override fun handleRequest(rpcMessage: NativeRpcMessage) {
        // 创建自定义消息
        val params = rpcMessage.params
        val sessionId = params.optString("sessionId")
        val messageContent = params.optString("messageContent").ifEmpty { "" }
        val messageType = params.optString("messageType") ?: ""
        val sessionTypeStr = params.optString("sessionType").ifEmpty { "P2P" }
        val sessionType = parseSessionType(sessionTypeStr)
        if (sessionId.isNullOrEmpty()) {
            bridge.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage))
            return
        }
        val moshi = ServiceLocator.getService(INetworkService::class.java).moshi
        // Empty content stays null. Otherwise Moshi parses it into maps, lists or primitives, and
        // malformed JSON throws out of handleRequest because nothing here catches it.
        val content = if (messageContent.isEmpty()) null else moshi.adapter(Any::class.java).fromJson(messageContent)
        val attachment = CustomMessageAttachment(messageType)

        val customMessageContent = CustomMessageContent(messageType)
        customMessageContent.content = content
        attachment.content = customMessageContent


        val customMessage = MessageBuilder.createCustomMessage(
            sessionId, sessionType, attachment
        )
        // A success status makes messageToJson report deliveryState 2.
        customMessage.status = MsgStatusEnum.success

        // 设置消息配置
        val customMessageConfig = CustomMessageConfig().apply {
            // Messages built with this config do not add to the session's unread count.
            enableUnreadCount = false
        }
        customMessage.config = customMessageConfig

        bridge.callbackResponse(NativeRpcResult.factory.configSuccessWithData(rpcMessage, "message", messageToJson(customMessage)))
    }
}
