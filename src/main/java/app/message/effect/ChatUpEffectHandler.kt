/*
 * Decides which messages get the chat-up effect and applies it through ChatUpHelper, then reports
 * the changed message's uuid via modifyCallback. buildEffects yields nothing. isEffectMessage
 * accepts only received original chat-up messages, while needsQueue holds only sent, visible ones.
 * Queued messages get the effect in releaseWaiting.
 */
package app.message.effect

import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.effect.EffectContent
import com.netease.live.im.effect.EffectHandler

class ChatUpEffectHandler(
    private val modifyCallback: (uuid: String) -> Unit
) : EffectHandler {

    private val helper = ChatUpHelper()

    override fun buildEffects(msg: AbsMessage): List<EffectContent> {
        return emptyList()
    }

    override fun applyEffects(message: AbsMessage, contents: List<EffectContent>) {
        if (helper.shouldSkip(message) || contents.isEmpty()) {
            return
        }
        // Only the first content entry reaches buildEffectParams; any further entries are ignored.
        helper.applyEffect(message, helper.buildEffectParams(message, contents[0]))
        modifyCallback(message.uuid)
    }

    override fun isEffectMessage(msg: AbsMessage): Boolean {
        if (msg !is SingleMessage) {
            return false
        }
        return msg.isReceivedMsg() && msg.isOriginalChatUpMsg()
    }

    override fun needsQueue(msg: AbsMessage): Boolean {
        if (msg !is SingleMessage) {
            return false
        }
        if (msg.isReceivedMsg()) {
            return false
        }
        return !msg.isInVisible()
    }

    // Applies the effect once a newer message is already waiting behind this one
    override fun releaseWaiting(waitings: List<AbsMessage>, message: AbsMessage) {
        if (helper.shouldSkip(message)) {
            return
        }
        // Needs a waiting message with a strictly later time; equal times or an empty list leave
        // the message untouched.
        waitings.find { it.time > message.time }?.let {
            helper.applyEffect(message, emptyMap())
            modifyCallback(message.uuid)
        }
    }

}
