package com.netease.cheers.message.impl.session2.actor

import com.netease.cheers.message.impl.session2.meta.ContactExtend
import com.netease.cheers.message.impl.message.SingleMessage
import app.im.command.ClearSessionUnreadCountCommand
import com.netease.cheers.message.impl.session2.ISessionManager
import com.netease.cheers.message.impl.session2.meta.SingleChatSession
import com.netease.live.im.contact.v2.actor.SessionActor
import com.netease.live.im.contact.v2.actor.SessionPack
import com.netease.live.im.contact.v2.actor.copyAsContactEnvelope
import com.netease.live.im.contact.v2.actor.merger.Patch
import contact.merge.PatchResult
import kotlinx.coroutines.CoroutineScope

/**
 * Clears the unread count of one session, in the list and in the IM SDK.
 */
class ClearSessionUnreadCountActor(
    private val host: ISessionManager,
    scope: CoroutineScope,
    vararg actors: SessionActor
) : SessionActor(scope, *actors) {

    override suspend fun onReceive(data: SessionPack) {
        // Packs with any other command stop here, as does an empty session id below, so neither
        // reaches next.
        val command = data.command as? ClearSessionUnreadCountCommand ?: return
        val id = command.sessionId
        if (id.isEmpty()) {
            return
        }
        val envelope = data.copyAsContactEnvelope<SingleMessage, ContactExtend, SingleChatSession>()
        envelope.patches[id] = ClearPatch(host)
        envelope.addId(id)
        next(envelope)
    }

    private class ClearPatch(private val host: ISessionManager) : Patch<SingleChatSession> {
        override fun patch(current: SingleChatSession): PatchResult<SingleChatSession>? {
            if (current.basic.unreadCount <= 0) {
                return null
            }
            current.basic.unreadCount = 0
            val id = current.id
            // Effect 1 is the value ReceiveInsert uses when neither a new session nor a new last
            // message changes the order.
            return PatchResult(1, current.uniqueId, todo = {
                host.sessionService.getP2p(id).property.clearUnread()
            })
        }
    }
}
