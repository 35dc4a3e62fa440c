/*
 * Holds the skip check, parameter building and effect action that ChatUpEffectHandler delegates
 * to; all accept any AbsMessage.
 */
package app.message.effect

import app.refund.sendRefundAccost
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.effect.EffectContent

class ChatUpHelper {

    fun shouldSkip(msg: AbsMessage): Boolean {
        return if (msg is SingleMessage) {
            // Non-SingleMessage input is always skipped; a SingleMessage is skipped when
            // isNotMarkedChatUpMsg returns false.
            !msg.isNotMarkedChatUpMsg()
        } else true
    }

    fun buildEffectParams(msg: AbsMessage, content: EffectContent): Map<String, Any> {
        return emptyMap()
    }

    fun applyEffect(msg: AbsMessage, content: Map<String, Any>) {
        if (msg is SingleMessage) {
            msg.sendRefundAccost()
        }
    }

}
