/*
 * Keeps a content-effect payload in a message's local extension map under the "EffectMsgHandler"
 * key. toExtensionMap turns a RemindChange into a map of content, ruleUrl and type.
 * attachExtension stores that map on the raw message and hands the raw message to its session's
 * operator. isContentEffect later reads the stored map back and checks its "type" entry. Only
 * SingleMessage instances are affected.
 */
package app.message.effect

import com.netease.cheers.message.impl.attachment.RemindChange
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.effect.EffectContent
import com.netease.live.im.manager.ISessionService
import app.ServiceLocator

internal class ContentEffectHandler {

    @Suppress("UNCHECKED_CAST")
    fun isContentEffect(msg: AbsMessage): Boolean {
        // A message that is not a SingleMessage, has no extension, or whose entry is not a map
        // gives null here, so the check returns false.
        val map = ((msg as? SingleMessage)?.raw
            ?.localExtension?.get("EffectMsgHandler") as? Map<String, String?>)
        return map?.get("type") == "content"
    }

    fun toExtensionMap(msg: AbsMessage, content: EffectContent): Map<String, Any?> {
        return if (msg is SingleMessage) {
            (content as? RemindChange)?.run {
                mapOf(
                    "content" to this.content,
                    "ruleUrl" to this.ruleUrl,
                    "type" to this.type
                )
            } ?: emptyMap()
        } else {
            mutableMapOf<String, Any?>()
        }

    }

    fun attachExtension(msg: AbsMessage, content: Map<String, Any?>) {
        val realMsg = msg as? SingleMessage ?: return
        val raw = realMsg.raw
        val extensionMap = mutableMapOf<String, Any>("EffectMsgHandler" to content)
        if (raw.localExtension == null) {
            raw.localExtension = extensionMap
        } else {
            // Entries under other keys are kept; only the "EffectMsgHandler" entry is replaced.
            raw.localExtension = raw.localExtension.apply {
                put("EffectMsgHandler", content)
            }
        }
        // The updated raw message goes to prepareMessage on the operator of the session that owns
        // the message.
        ServiceLocator.getService(ISessionService::class.java).get(realMsg.sessionId).operator.prepareMessage(raw)
    }

}
