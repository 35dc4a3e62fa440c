/*
 * Deletes one chat message for an H5 or RN page. The message arrives as JSON in the "message"
 * parameter and is parsed back into an IMMessage. It is then removed from local history through
 * the NIM MsgService, and optionally removed on the server as well. Every outcome is answered
 * through the bridge.
 */
package com.netease.cheers.message.impl.rpc

import app.jsbridge.event.WebType
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService

/**
 * 删除消息
 */
class DeleteMessageHandler(dispatcher: WebViewJSBridge?) : BaseJsHandler(dispatcher) {

    override fun supports(webType: WebType): Boolean {
        return webType === WebType.H5 || webType === WebType.RN
    }

    override fun handleRequest(rpcMessage: NativeRpcMessage) {
        val jsonParams = rpcMessage.params
        try {
            val msg = jsonParams.optString("message")
            // optBoolean yields false when the key is absent, so only an explicit true triggers
            // the server-side deletion.
            val deleteRemote = jsonParams.optBoolean("deleteRemote")
            val createMessageFromJson = createMessageFromJson(msg)
            if (createMessageFromJson != null) {
                // Local deletion always runs first, whatever deleteRemote says.
                NIMClient.getService(MsgService::class.java).deleteChattingHistory(createMessageFromJson)
                if (deleteRemote) {
                    // 删除消息之后是否要漫游删除，同时删除服务器上的消息记录
                    NIMClient.getService(MsgService::class.java).deleteMsgSelf(createMessageFromJson, "")
                }
                bridge.callbackResponse(NativeRpcResult.configSuccess(rpcMessage))
            } else {
                // A message that cannot be parsed still gets a success envelope, but its payload
                // carries errorCode 500.
                bridge?.callbackResponse(NativeRpcResult.configSuccessWithData(
                    rpcMessage, "message", messageToJson(
                        createMessageFromJson
                    ), "errorCode", 500
                ))
            }
        } catch (e: Exception) {
            // Exceptions are answered the same way, with errorCode 500 and the exception message,
            // or an empty string when it has none.
            bridge.callbackResponse(NativeRpcResult.configSuccessWithData(
                rpcMessage, "errorCode", 500, "errorMsg", e.message ?: ""
            ))
        }
    }
}
