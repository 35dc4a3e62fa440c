/*
 * Effect handler that marks received match-maker chat-up messages as replied once a newer queued
 * message appears. buildEffects produces nothing, and isEffectMessage selects the targets.
 * needsQueue queues visible SingleMessages that were not received. releaseWaiting compares a
 * target with the waiting messages and either marks it through ReplyTagHelper and reports its uuid
 * to modifyCallback, or posts it to SingleMessageObserverProvider.
 */
package app.message.effect

import app.refund.SingleMessageObserverProvider
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cloudmusic.eventcenter.IEventCenter
import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.effect.EffectContent
import com.netease.live.im.effect.EffectHandler
import app.ServiceLocator

class ReplyTagImpressor(
    private val modifyCallback: (String) -> Unit,
    private val isLastTarget: (AbsMessage) -> Boolean
) : EffectHandler {

    private val effectHelper = ReplyTagHelper()

    override fun buildEffects(msg: AbsMessage): List<EffectContent> = emptyList()

    override fun applyEffects(message: AbsMessage, contents: List<EffectContent>) {
        // Only the first content entry is used for the extras.
        if (effectHelper.isReplyed(message)) return
        if (contents.isNotEmpty()) {
            effectHelper.markReplyed(
                message,
                effectHelper.buildEffectExtras(message, contents[0])
            )
            modifyCallback(message.uuid)
        }
    }

    override fun isEffectMessage(msg: AbsMessage): Boolean =
        msg is SingleMessage && msg.isReceivedMsg() && msg.isMatchMaker() && msg.isOriginalChatUpMsg()

    override fun needsQueue(msg: AbsMessage): Boolean {

        if (msg !is SingleMessage) {
            return false
        }

        if (msg.isReceivedMsg()) {
            return false
        }

        if (msg.isInVisible()) {
            return false
        }

        return true

    }

    override fun releaseWaiting(waitings: List<AbsMessage>, message: AbsMessage) {
        // An empty waiting list posts the target straight away, before the replied check.
        if (waitings.isEmpty()) {
            notifyMessageEvent(message)
            return
        }

        if (effectHelper.isReplyed(message)) return

        // A reply is any waiting message newer than the target; e.g. a target at 100 with waitings
        // at [90, 120] is marked, while waitings at [90] post an event only when isLastTarget
        // allows it.
        val reply = waitings.find {
            it.time > message.time
        }

        if (reply != null) {
            effectHelper.markReplyed(message, emptyMap())
            modifyCallback(message.uuid)
        } else {

            if (isLastTarget(message)) {
                notifyMessageEvent(message)
            }
        }
    }

    private fun notifyMessageEvent(message: AbsMessage) {
        (message as? SingleMessage)?.let {
            ServiceLocator
                .getService(IEventCenter::class.java)
                .of(SingleMessageObserverProvider::class.java)
                .getMessageObserver()
                .post(it)
        }
    }
}
