package com.netease.cheers.message.impl.session2.actor

import com.netease.cheers.message.impl.session2.meta.ContactExtend
import com.netease.cheers.message.impl.message.SingleMessage
import app.im.command.ModifyCpTopCommand
import com.netease.cheers.message.impl.session2.ISessionManager
import com.netease.cheers.message.impl.session2.meta.SingleChatSession
import com.netease.live.im.contact.v2.actor.SessionActor
import com.netease.live.im.contact.v2.actor.SessionPack
import com.netease.live.im.contact.v2.actor.copyAsContactEnvelope
import com.netease.live.im.contact.v2.actor.merger.Patch
import contact.merge.PatchResult
import kotlinx.coroutines.CoroutineScope

/**
 * Applies a couple pin notification: cpType 1 makes the session with the named user a couple
 * session, pinned above the others; any other value ends that.
 */
class CpActor(
    private val host: ISessionManager,
    scope: CoroutineScope,
    vararg actors: SessionActor
) : SessionActor(scope, *actors) {

    override suspend fun onReceive(data: SessionPack) {
        val command = data.command as? ModifyCpTopCommand ?: return
        val userId = command.message.userId ?: return
        val couple = command.message.cpType == 1
        val key = host.querySession { sessions ->
            sessions.entries.firstOrNull { it.value.getUserId() == userId }?.key
        } ?: return
        val envelope = data.copyAsContactEnvelope<SingleMessage, ContactExtend, SingleChatSession>()
        envelope.patches[key] = CouplePatch(couple)
        envelope.addId(key)
        next(envelope)
    }

    private class CouplePatch(private val couple: Boolean) : Patch<SingleChatSession> {
        override fun patch(current: SingleChatSession): PatchResult<SingleChatSession>? {
            if (current.getIsCouple() == couple) {
                return null
            }
            current.setIsCouple(couple)
            // The couple flag moves the session in the order, so the whole list is rebuilt.
            return PatchResult(0, current.uniqueId)
        }
    }
}
