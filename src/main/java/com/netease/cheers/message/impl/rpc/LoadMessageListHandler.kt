/*
 * Loads a page of single-chat messages for an H5 or RN page. An optional anchor message, given as
 * JSON, is resolved to the stored IMMessage by its uuid. With an anchor the session graph loads
 * more from it; without one it reloads. The result arrives through messageLiveData, and each
 * message is serialized with its ability and sent back as the "data" array. Any failure yields an
 * empty array rather than an error.
 */
package com.netease.cheers.message.impl.rpc

import app.ext.observeForeverOnce
import app.jsbridge.event.WebType
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import app.message.chain.BaseMessageSession
import com.netease.cheers.message.generic.LoadMoreCommand
import com.netease.cheers.message.generic.ReloadCommand
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.IMMessage
import org.json.JSONArray

/**
 * 加载消息列表
 */
class LoadMessageListHandler(dispatcher: WebViewJSBridge?) : BaseJsHandler(dispatcher) {

    override fun supports(webType: WebType): Boolean {
        return webType === WebType.H5 || webType === WebType.RN
    }

    private fun isNull(message: IMMessage?): Boolean {
        return message == null
    }

    override fun handleRequest(rpcMessage: NativeRpcMessage) {
        super.handleRequest(rpcMessage)
        val json = rpcMessage.params
        try {
            val anchorMsgUuid = json.optString("anchorMessage")
            var limitParams: Int? = json.optInt("limit")
            // optInt returns 0 for a missing key, so 0 or a negative value falls back to 10; for
            // example limit -5 gives 10, while limit 20 stays 20.
            if (limitParams!! <= 0) {
                limitParams = null
            }
            val limit = limitParams ?: 10
            val sessionId = json.optString("sessionId")
            var anchorMessage: IMMessage? = null
            // Failures while resolving the anchor are swallowed, leaving anchorMessage null so the
            // request falls through to a reload.
            try {
                val parsedAnchor = createMessageFromJson(anchorMsgUuid)
                anchorMessage = NIMClient.getService(MsgService::class.java)
                    .queryMessageListByUuidBlock(listOf(parsedAnchor?.uuid)).getOrNull(0)
            } catch (e: Exception) {
                //ignore
            }
            val anchorTime = 0L
            val sessionGraph: BaseMessageSession = SingleChatGraph(nimSessionId = sessionId, lastMemeTime = anchorTime)
            if (anchorMessage != null) {
                sessionGraph.loadMore(LoadMoreCommand(anchorMessage, limit, false))
            } else {
                sessionGraph.reload(ReloadCommand(anchorMessage, limit, true))
            }
            // The reply is sent from inside this observer, so the RPC is answered asynchronously;
            // if messageLiveData is null, no reply is sent at all.
            sessionGraph.messageLiveData?.observeForeverOnce {
                val dataList = JSONArray()

                // When the last entry of the loaded list is the anchor itself, the reply is an
                // empty data array instead of the list.
                if (it.fullList.isNotEmpty() &&
                    it.fullList[it.fullList.size - 1].raw?.uuid == anchorMessage?.uuid) {
                    bridge.callbackResponse(
                        NativeRpcResult.configSuccessWithData(rpcMessage, "data", dataList)
                    )
                    return@observeForeverOnce
                }

                it.fullList.forEach {
                    if (!isNull(it.raw)) {
                        val messageJson = messageToJson(it.raw, ability = it.ability)
                        // Messages whose serialization yields an empty JSON object are left out of
                        // the array.
                        if (messageJson.length() > 0) {
                            dataList.put(messageJson)
                        }
                    }
                }
                bridge.callbackResponse(
                    NativeRpcResult.configSuccessWithData(rpcMessage, "data", dataList)
                )
            }
        } catch (e: Exception) {
            // Any exception thrown before the observer is registered ends here with an empty data
            // array.
            val dataList = JSONArray()
            // 处理失败时不返回异常，直接返回空数据
            bridge.callbackResponse(
                NativeRpcResult.configSuccessWithData(rpcMessage, "data", dataList)
            )
        }
    }
}
