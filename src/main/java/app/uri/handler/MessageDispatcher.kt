/*
 * Keeps tables of IMInfo subscriptions and routes each IM message to onMessage. Subscriptions with
 * a type string are keyed by that string, and the rest by their code. dispatch first tries the
 * numeric message type and falls back to the SingleAttachment type string only when no code
 * subscription matched.
 */
package app.uri.handler

import com.netease.cloudmusic.im.MessageWrapper
import com.netease.live.im.attachment.SingleAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * IM消息分发实体
 */
abstract class MessageDispatcher {
    /**
     * Lists keep duplicates, so registering the same IMInfo twice calls onMessage twice for each
     * match.
     */
    private val idGroupHandlers = hashMapOf<Int, ArrayList<IMInfo>>()
    private val seqGroupHandlers = hashMapOf<String, ArrayList<IMInfo>>()

    fun register(info: IMInfo) {
        if (info.type.isNotEmpty()) {
            seqGroupHandlers.getOrPut(info.type) { arrayListOf() }
                .add(info)
        } else {
            idGroupHandlers.getOrPut(info.code) { arrayListOf() }
                .add(info)
        }
    }

    /**
     * Example: a type-5 message with two code-5 subscriptions calls onMessage twice and skips the
     * attachment lookup; with no such subscriptions, a SingleAttachment of type "gift" reaches the
     * "gift" subscriptions.
     */
    fun dispatch(type: Int, wrapper: MessageWrapper) {
        val handlers = idGroupHandlers[type]?.apply {
            forEach {
                onMessage(it, wrapper)
            }
        }
        // 类型未匹配上时，尝试透传消息中的子类型
        if (handlers == null || handlers.isEmpty()) {
            val message = wrapper.raw
            // Only a raw IMMessage carries an attachment to check; any other raw message is
            // dropped here.
            if (message !is IMMessage) return
            val attachment = message.attachment
            if (attachment is SingleAttachment) {
                seqGroupHandlers[attachment.type]?.forEach {
                    onMessage(it, wrapper)
                }
            }
        }
    }

    abstract fun onMessage(info: IMInfo, wrapper: MessageWrapper)
}
