/*
 * Looks up one stored message by uuid for an H5 or RN page and returns it as JSON together with
 * its parsed ability. A missing id, no match and any exception all end in a plain success reply
 * with no "message" field. The caller can tell "not found" from "found" only by whether that data
 * is present.
 */
package com.netease.cheers.message.impl.rpc

import app.jsbridge.event.WebType
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.cheers.message.MessageAbility
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService

/**
 * 查询单条消息
 */
class QueryMessageHandler(dispatcher: WebViewJSBridge?) : BaseJsHandler(dispatcher) {

    override fun supports(webType: WebType): Boolean {
        return webType === WebType.H5 || webType === WebType.RN
    }

    override fun handleRequest(rpcMessage: NativeRpcMessage) {
        val json = rpcMessage.params
        try {
            val messageId = json.optString("messageId")
            // optString gives an empty string for a missing key, so an absent messageId lands
            // here.
            if (messageId.isNullOrEmpty()) {
                bridge.callbackResponse(NativeRpcResult.configSuccess(rpcMessage))
            } else {
                // This is a blocking query on the calling thread, and only its first result is
                // used.
                val query = NIMClient.getService(MsgService::class.java).queryMessageListByUuidBlock(listOf(messageId))
                if (query.isNotEmpty()) {
                    val iMMessage = query[0]
                    // The ability is parsed from the message so that the serialized JSON carries
                    // it alongside the message fields.
                    val ability = MessageAbility.AbilityParser.parseAbility(iMMessage)
                    bridge.callbackResponse(NativeRpcResult.configSuccessWithData(
                        rpcMessage,
                        "message",
                        messageToJson(iMMessage, ability = ability)
                    ))
                } else {
                    bridge.callbackResponse(NativeRpcResult.configSuccess(rpcMessage))
                }
            }
        } catch (e: Exception) {
            bridge.callbackResponse(NativeRpcResult.configSuccess(rpcMessage))
        }
    }
}
