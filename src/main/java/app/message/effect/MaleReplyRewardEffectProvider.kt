/*
 * Effect handler that ties a reply-reward end message to the outgoing text or audio message it
 * rewards. Outgoing TextMessage and AudioMessage instances count as effect targets, while
 * MaleReplyRewardEndMessage is the queued message. buildEffects turns a queued message into one
 * MaleReplyRewardEffectContent, keyed by the task reward's clientMsgId and carrying its credit as
 * point. applyEffects writes that point into the target through ReplyRewardEffectHandler and then
 * reports the target's uuid through the modify callback.
 */
package app.message.effect

import com.netease.cheers.message.impl.detail.MaleReplyRewardEffectContent
import com.netease.cheers.message.impl.message.AudioMessage
import com.netease.cheers.message.impl.message.MaleReplyRewardEndMessage
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cheers.message.impl.message.TextMessage
import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.effect.EffectContent
import com.netease.live.im.effect.EffectHandler

internal class MaleReplyRewardEffectProvider(modifyCallback: (String) -> Unit) : EffectHandler {

    private val onModify = modifyCallback
    private val handler = ReplyRewardEffectHandler()

    /**
     * isReceivedMsg() == false selects sent messages; a received message, or a non-SingleMessage
     * (which yields null), does not match.
     */
    override fun isEffectMessage(msg: AbsMessage): Boolean =
        (msg is TextMessage || msg is AudioMessage) && (msg as? SingleMessage)?.isReceivedMsg() == false

    override fun needsQueue(msg: AbsMessage): Boolean =
        msg is MaleReplyRewardEndMessage

    override fun buildEffects(msg: AbsMessage): List<EffectContent> {
        // A missing attachment, taskReward or clientMsgId gives an empty list, so nothing is
        // applied.
        val clientMsgId = (msg as? MaleReplyRewardEndMessage)?.attachment?.taskReward?.clientMsgId
        return if (clientMsgId == null) emptyList()
        else listOf(
            MaleReplyRewardEffectContent(
                time = msg.time,
                targetId = clientMsgId,
                point = (msg as MaleReplyRewardEndMessage).attachment?.taskReward?.credit
            )
        )
    }

    override fun applyEffects(message: AbsMessage, contents: List<EffectContent>) {
        // Only the first content is used, and a message that already reports reply rewards is
        // skipped.
        if (!handler.hasReplyRewards(message) && contents.isNotEmpty()) {
            val map = handler.toExtensionMap(message, contents[0])
            handler.attachExtension(message, map)
            // The callback fires only when the extension was actually attached.
            onModify(message.uuid)
        }
    }

    override fun releaseWaiting(waitings: List<AbsMessage>, message: AbsMessage) {
        // Waiting messages are not released by this handler.
    }

    companion object

}
