package com.netease.cheers.message.impl.session2.actor

import com.netease.cheers.message.impl.session2.meta.ContactExtend
import app.im.command.ReceiveMessageCommand
import app.im.command.isVisible
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cheers.message.impl.session2.ISessionManager
import com.netease.cheers.message.impl.session2.meta.SingleChatSession
import com.netease.live.im.contact.v2.actor.AddMessageCommand
import com.netease.live.im.contact.v2.actor.AddSessionCommand
import com.netease.live.im.contact.v2.actor.SessionActor
import com.netease.live.im.contact.v2.actor.SessionPack
import com.netease.live.im.contact.v2.actor.copyAsContactEnvelope
import com.netease.live.im.contact.v2.actor.isNewerOrSame
import com.netease.live.im.contact.v2.actor.merger.Insert
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import contact.merge.PatchResult
import kotlinx.coroutines.CoroutineScope

/**
 * Turns a received message into the session changes it causes: the session is created when the
 * list lacks it, a visible message becomes its last message, and a message received while its chat
 * is closed counts as unread. The message also goes to whoever keeps last messages (as an
 * AddMessageCommand) and, for a new session, to the session loader (as an AddSessionCommand).
 */
class ReceiveMessageActor(
    private val host: ISessionManager,
    scope: CoroutineScope,
    vararg actors: SessionActor
) : SessionActor(scope, *actors) {

    override suspend fun onReceive(data: SessionPack) {
        val command = data.command as? ReceiveMessageCommand ?: run {
            next(data)
            return
        }
        val message = command.message
        val id = command.sessionId
        val show = message.isVisible()
        next(SessionPack(AddMessageCommand(message, show)))

        val known = host.querySession { it.containsKey(id) }
        val unread = !command.isSend() && message.isReceivedMsg() && !host.isOpen(id, SessionTypeEnum.P2P)
        val envelope = data.copyAsContactEnvelope<SingleMessage, ContactExtend, SingleChatSession>()
        envelope.inserts[id] = ReceiveInsert(host, message, show, unread)
        envelope.addId(id)
        next(envelope)

        if (!known) {
            next(SessionPack(AddSessionCommand(id, SessionTypeEnum.P2P, message)))
        }
    }

    private class ReceiveInsert(
        private val host: ISessionManager,
        private val message: SingleMessage,
        private val show: Boolean,
        private val unread: Boolean
    ) : Insert<SingleChatSession> {
        override fun insert(current: SingleChatSession?): PatchResult<SingleChatSession>? {
            val created = current == null
            val session = current ?: host.config.factory.createSession(message.sessionId, SessionTypeEnum.P2P)
            if (message.isNewerOrSame(session.dummyMsg)) {
                session.dummyMsg = message
            }
            if (show && message.isNewerOrSame(session.lastMsg)) {
                session.lastMsg = message
                if (message.time > session.basic.time) {
                    session.basic.time = message.time
                }
            }
            if (unread) {
                session.basic.unreadCount += 1
            }
            // A new session or a new last message changes the order of the list.
            val effect = if (created || show) 0 else 1
            return PatchResult(effect, session.uniqueId, session)
        }
    }
}
