/*
 * Extends the session message manager so that each outgoing message is logged as a debug BI event
 * at every stage: creation from a resource, send, and the send's success or failure.
 * convertResource builds the message, marks it as sending and posts an add event before logging.
 * sendMessage logs, then delegates to the base send and watches the returned LiveData for the
 * outcome.
 */
package com.netease.cheers.message.impl

import androidx.lifecycle.LiveData
import app.bi.BiEvent
import app.ext.setValueOnMainThread
import app.im.ui.MessageFactory
import app.livedata.observeForeverResult
import app.paging.PageResult2
import chat.message.MessageCreator
import chat.message.MessageResource
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import app.session3.MessageEvent
import app.session3.SessionMessageManager

class OutgoingMessageSession(
    id: String,
    type: SessionTypeEnum,
    factory: MessageFactory,
    sender: MessageCreator
) : SessionMessageManager(id, type, factory, sender) {
    /**
     * Builds one BI event with the stage as action, a type of image, audio or text, and the
     * session id and message uuid. For image and audio, content and file both hold the attachment
     * path, or empty when the attachment has another type. Text content is logged only when
     * includeText is true. func runs last, so it can overwrite any extra already set.
     */
    private fun sendWithLog(message: IMMessage, action: String, includeText: Boolean = false, func: ((BiEvent) -> Unit)? = null) {
        BiEvent.debugBI().apply {
            mspm = "p2pchat"
            putExtra("action", action)
            putExtra("type",
                when (message.msgType) {
                    MsgTypeEnum.image -> "image"
                    MsgTypeEnum.audio -> "audio"
                    else -> "text"
                }
            )

            putExtra("content", when (message.msgType) {
                MsgTypeEnum.image -> (message.attachment as? ImageAttachment)?.path ?: ""
                MsgTypeEnum.audio -> (message.attachment as? AudioAttachment)?.path ?: ""
                else -> if (includeText) message.content else ""
            })

            putExtra("file", when (message.msgType) {
                MsgTypeEnum.image -> (message.attachment as? ImageAttachment)?.path ?: ""
                MsgTypeEnum.audio -> (message.attachment as? AudioAttachment)?.path ?: ""
                else -> ""
            })

            putExtra("id", id)
            putExtra("uuid", message.uuid)

            func?.invoke(this)
        }.doBILog()
    }

    override fun convertResource(resource: MessageResource): IMMessage {
        val message = sender.createFromResource(resource)
        // The status is set before posting, so the added item already carries the sending state.
        message.status = MsgStatusEnum.sending
        getEvents().setValueOnMainThread(MessageEvent.add(message, factory.create(message), true))
        sendWithLog(message, "sending")
        return message
    }

    override fun sendMessage(message: IMMessage, createTipMessageIfSendFail: Boolean): LiveData<PageResult2<IMMessage, Void>> {
        sendWithLog(message, "send", true)

        val data = super.sendMessage(message, createTipMessageIfSendFail)
        // Success clears file and content. Failure logs the result code, or 0 when missing, and
        // the error message.
        data.observeForeverResult(true, false, {
            sendWithLog(message, "send_success", func = { bi ->
                bi.putExtra("file", "")
                bi.putExtra("content", "")
            })
        }, { result ->
            sendWithLog(message, "send_fail", true) { bi ->
                bi.putExtra("code", result?.code?.toString() ?: "0")
                bi.putExtra("exception", result?.error?.message ?: "")
            }
        })
        return data
    }
}
