/*
 * Records in a message's local extension that it has been replied to, re-saves it through its
 * session's operator, then posts true on the EventObserverProvider observer. isReplyed returns
 * true for anything that is not a SingleMessage, so callers skip such messages.
 */
package app.message.effect

import com.netease.cheers.message.EventObserverProvider
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cloudmusic.eventcenter.IEventCenter
import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.effect.EffectContent
import com.netease.live.im.manager.ISessionService
import app.ServiceLocator

class ReplyTagHelper {

    fun isReplyed(msg: AbsMessage): Boolean {
        val m = msg as? SingleMessage
        return m == null || (m.raw.localExtension?.get("replyed") == true)
    }

    /**
     * Returns an empty map whatever the content.
     */
    fun buildEffectExtras(msg: AbsMessage, content: EffectContent): Map<String, Any?> = mapOf()

    fun markReplyed(msg: AbsMessage, content: Map<String, Any?>) {
        val m = msg as? SingleMessage ?: return

        // An existing extension map is mutated and assigned back; a new map is created only when
        // there is none.
        val ext = m.raw.localExtension ?: mutableMapOf<String, Any>()

        ext["replyed"] = true
        m.raw.localExtension = ext

        m.raw.run {
            val sessionService = ServiceLocator.getService(ISessionService::class.java)
            sessionService.get(sessionId)
                .operator
                .prepareMessage(this)

        }

        ServiceLocator.getService(IEventCenter::class.java)
            .of(EventObserverProvider::class.java)
            .observer
            .post(true)
    }
}
