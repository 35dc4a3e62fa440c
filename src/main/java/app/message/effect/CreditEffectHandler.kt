/*
 * Attaches credit rewards carried by credit-change messages to text, image and audio messages.
 * needsQueue flags CreditChangeMessage, and buildEffects reads the replyReward list from its
 * attachment. applyEffects writes the first entry onto a target message through
 * ContentEffectHandler, then passes the message uuid to modifyCallback.
 */
package app.message.effect

import com.netease.cheers.message.impl.message.AudioMessage
import com.netease.cheers.message.impl.message.CreditChangeMessage
import com.netease.cheers.message.impl.message.ImageMessage
import com.netease.cheers.message.impl.message.TextMessage
import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.effect.EffectContent
import com.netease.live.im.effect.EffectHandler

class CreditEffectHandler(private val modifyCallback: (uuid: String) -> Unit) : EffectHandler {

    private val effectHelper = ContentEffectHandler()

    override fun isEffectMessage(msg: AbsMessage): Boolean {
        return msg is TextMessage || msg is ImageMessage || msg is AudioMessage
    }

    override fun needsQueue(msg: AbsMessage): Boolean {
        return msg is CreditChangeMessage
    }

    override fun releaseWaiting(waitings: List<AbsMessage>, message: AbsMessage) {
        // no op.
    }

    override fun buildEffects(msg: AbsMessage): List<EffectContent> {
        val creditChangeMessage = (msg as? CreditChangeMessage)
        val creditChangeAttachment = creditChangeMessage?.attachment
        // A message that is not a CreditChangeMessage, or one without an attachment or reward
        // list, yields an empty list.
        return creditChangeAttachment?.replyReward ?: emptyList()
    }

    override fun applyEffects(message: AbsMessage, contents: List<EffectContent>) {
        if (effectHelper.isContentEffect(message)) {
            // 已经是已处理消息
            return
        }
        if (contents.isEmpty()) {
            return
        }
        //只用第一个
        val extMap = effectHelper.toExtensionMap(message, contents[0])
        effectHelper.attachExtension(message, extMap)
        // Runs only after the extension is attached, so the callback sees the updated message.
        // Messages that are already processed, or that get empty contents, never trigger it.
        modifyCallback(message.uuid)
    }

    companion object
}
