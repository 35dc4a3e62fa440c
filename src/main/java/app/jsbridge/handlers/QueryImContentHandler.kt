package app.jsbridge.handlers

import app.jsbridge.event.WebType
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.FileAttachment
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import org.json.JSONArray
import org.json.JSONObject

/**
 * queryIMContentList: the latest messages of the one-to-one chat with userId, newest last, for a
 * report page. Each entry has the ReportMsgItem fields: senderId, type, text (text messages), url
 * (image and other file messages) and msgId. "limit" defaults to 10; a missing userId answers 400.
 */
class QueryImContentHandler(dispatcher: WebViewJSBridge) : BaseJsHandler(dispatcher) {

    override fun supports(webType: WebType): Boolean {
        return webType == WebType.H5 || webType == WebType.RN
    }

    override fun handleRequest(rpcMessage: NativeRpcMessage) {
        val params = rpcMessage.params
        val userId = params.optString("userId")
        if (userId.isNullOrEmpty()) {
            bridge.callbackResponse(NativeRpcResult.configError(rpcMessage, 400))
            return
        }
        val limit = params.optInt("limit").takeIf { it > 0 } ?: 10
        val list = JSONArray()
        try {
            // An empty message at the current time anchors the query, so the newest messages come
            // back.
            val anchor = MessageBuilder.createEmptyMessage(userId, SessionTypeEnum.P2P, System.currentTimeMillis())
            val messages = NIMClient.getService(MsgService::class.java)
                .queryMessageListExBlock(anchor, QueryDirectionEnum.QUERY_OLD, limit, true)
            messages?.forEach { message ->
                val attachment = message.attachment
                list.put(
                    JSONObject()
                        .put("senderId", message.fromAccount ?: "")
                        .put("type", message.msgType?.value ?: 0)
                        .put("text", message.content ?: "")
                        .put("url", (attachment as? FileAttachment)?.url ?: "")
                        .put("msgId", message.uuid ?: "")
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            bridge.callbackResponse(NativeRpcResult.configError(rpcMessage, 500))
            return
        }
        bridge.callbackResponse(NativeRpcResult.configSuccessWithData(rpcMessage, "list", list))
    }
}
