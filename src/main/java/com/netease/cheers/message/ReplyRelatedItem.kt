/*
 * Writes a reply's display text and bonus into a matched message. They go into its NIM local
 * extension, which is then saved through MsgService. The message is linked to selfMsgId and the
 * callback is told. A message matches by its own uuid, or by the clientMsgId found under serverExt
 * in its remote extension.
 */
package com.netease.cheers.message

import com.netease.cheers.message.generic.MessageVO
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import app.ext.isNotNullOrEmpty
import logging.Logger2
import kotlin.jvm.JvmField

/**
 * 标识一对关联的消息，比如用户请求和回复
 */
class ReplyRelatedItem : RelatedItem<MessageVO>() {

    @JvmField
    var content: String? = null

    var selfMsgId: String? = null

    var showAnimation = false

    @JvmField
    var time = 0L

    @JvmField
    var subsidyAmount: String? = null

    @JvmField
    var subsidyAmountContent: String? = null

    /**
     * 是否超时未回复
     */
    @JvmField
    var overTime = false

    @JvmField
    var credit: String? = null

    /**
     * Joins the two strings, so clientMsgId "abc" with time 5 gives "abc5".
     */
    override fun getUniqueId(): String {
        return clientMsgId + time
    }

    override fun shouldPreserve(): Boolean {
        val credit = this.credit
        return credit != null && credit.isNotNullOrEmpty()
    }

    override fun doOnMessage(message: MessageVO, callback: Callback?): Boolean {
        // With no raw message, nothing is written and false is returned, so the item stays
        // unprocessed.
        val nimMessage = message.raw ?: return false

        val extension = nimMessage.localExtension?.toMutableMap() ?: mutableMapOf()

        val lastTime = extension["key_time"]

        // An older item still returns true, so it is marked processed and never retried; an equal
        // time overwrites.
        if (lastTime is Long && lastTime > this.time) {
            // 已记录的时间更新时不再覆盖
            Logger2.withTag("SingleChatV2")
                .log("handleReplyReward, invalid time, lastTime=$lastTime, replyItem.time=$time")
            return true
        }

        extension["key_time"] = this.time
        extension["reply_display_content"] = this.content
        extension["reply_display_bonus"] = this.subsidyAmountContent

        // A bonus text or a timeout hides the red packet; otherwise the existing flag is kept.
        if (subsidyAmountContent.isNotNullOrEmpty() || overTime) {
            extension["showRedPacket"] = false
        }

        nimMessage.localExtension = extension

        NIMClient.getService(MsgService::class.java).updateIMMessage(nimMessage)

        message.relatedMessageId = selfMsgId

        callback?.onProcessed(nimMessage)

        return true
    }

    override fun isMatchMessage(message: MessageVO): Boolean {
        // 如果请求类，clientMsgId 相等，说明是同一条消息
        if (clientMsgId != null && clientMsgId == message.uuid) {
            return true
        }
        // 如果是回复类，在 remoteExtension.serverExt.clientMsgId 中
        val extension = message.remoteExtension
        if (clientMsgId != null && clientMsgId ==
            ((extension?.get("serverExt") as? Map<*, *>)?.get(
                "clientMsgId"
            ))
        ) {
            return true
        }
        return false
    }
}
