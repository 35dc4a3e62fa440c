package com.netease.cheers.message.impl.session2.actor

import com.netease.cheers.message.impl.session2.meta.ContactExtend
import com.netease.cheers.message.impl.message.SingleMessage
import app.ServiceLocator
import app.im.command.ModifyIntimacyCommand
import com.netease.cheers.message.impl.session2.ISessionManager
import com.netease.cheers.message.impl.session2.meta.EXT_INTI
import com.netease.cheers.message.impl.session2.meta.SingleChatSession
import com.netease.live.im.contact.v2.actor.SessionActor
import com.netease.live.im.contact.v2.actor.SessionPack
import com.netease.live.im.contact.v2.actor.copyAsContactEnvelope
import com.netease.live.im.contact.v2.actor.merger.Patch
import com.netease.live.im.manager.ISessionService
import contact.merge.PatchResult
import kotlinx.coroutines.CoroutineScope

/**
 * Applies an intimacy change notification to the session of the user it names, and stores the new
 * value on the session's recent contact.
 */
class IntimacyActor(
    private val host: ISessionManager,
    scope: CoroutineScope,
    vararg actors: SessionActor
) : SessionActor(scope, *actors) {

    override suspend fun onReceive(data: SessionPack) {
        val command = data.command as? ModifyIntimacyCommand ?: return
        val userId = command.message.targetUserId ?: return
        val intimacy = command.message.currentIntimacy ?: return
        // Sessions are keyed by IM account, so the target user is found through the profile.
        val key = host.querySession { sessions ->
            sessions.entries.firstOrNull { it.value.getUserId() == userId }?.key
        } ?: return
        val envelope = data.copyAsContactEnvelope<SingleMessage, ContactExtend, SingleChatSession>()
        envelope.patches[key] = IntimacyPatch(intimacy)
        envelope.addId(key)
        next(envelope)
    }

    private class IntimacyPatch(private val intimacy: Long) : Patch<SingleChatSession> {
        override fun patch(current: SingleChatSession): PatchResult<SingleChatSession>? {
            if (current.getIntimacy() == intimacy) {
                return null
            }
            current.setIntimacy(intimacy)
            val id = current.id
            // Intimacy decides the order of the intimacy list, so the whole list is rebuilt.
            return PatchResult(0, current.uniqueId, todo = {
                ServiceLocator.getService(ISessionService::class.java)
                    .getP2p(id)
                    .property
                    .updateExtension(mapOf(EXT_INTI to intimacy))
            })
        }
    }
}
