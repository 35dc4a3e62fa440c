/*
 * Stores a reply-reward point in a message's local extension map under the
 * "MaleReplyRewardMsgHandler" key. toExtensionMap reduces a MaleReplyRewardEffectContent to a
 * one-entry map holding point. attachExtension merges that map into raw.localExtension and hands
 * the raw message to its session's operator. hasReplyRewards reports whether the message already
 * exposes reply rewards.
 */
package app.message.effect

import com.netease.cheers.message.impl.detail.MaleReplyRewardEffectContent
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.effect.EffectContent
import com.netease.live.im.manager.ISessionService
import app.ServiceLocator

internal class ReplyRewardEffectHandler {

    fun hasReplyRewards(msg: AbsMessage): Boolean {
        val message = msg as? SingleMessage
        // A message that is not a SingleMessage always gives false.
        return message != null && message.getReplyRewards() != null
    }

    fun toExtensionMap(msg: AbsMessage, content: EffectContent): Map<String, Any?> {
        return if (msg is SingleMessage) {
            (content as? MaleReplyRewardEffectContent)?.run {
                mapOf(
                    "point" to this.point
                )
            } ?: emptyMap()
        } else {
            mapOf()
        }
    }

    fun attachExtension(msg: AbsMessage, content: Map<String, Any?>) {
        val realMsg = msg as? SingleMessage ?: return
        val raw = realMsg.raw
        val extensionMap =
            mutableMapOf<String, Any?>("MaleReplyRewardMsgHandler" to content)
        if (raw.localExtension == null)
            raw.localExtension = extensionMap
        else {
            val realExtensionMap = raw.localExtension
            // Other keys, such as the "EffectMsgHandler" entry written by ContentEffectHandler,
            // stay in place.
            realExtensionMap["MaleReplyRewardMsgHandler"] = content
            raw.localExtension = realExtensionMap
        }
        // The merged raw message is passed to prepareMessage on the operator of the message's own
        // session.
        ServiceLocator.getService(ISessionService::class.java).get(realMsg.sessionId).operator.prepareMessage(raw)
    }

}
