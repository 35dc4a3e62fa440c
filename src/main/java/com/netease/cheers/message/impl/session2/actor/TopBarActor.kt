/*
 * Handles session commands for the top bar. For a received message or an added session it looks
 * the session up through the host. When that session reports an extend update and a SingleMessage
 * is present, it posts a ReceivedSessionViewMeta to the observer. Every other command is ignored.
 */
package com.netease.cheers.message.impl.session2.actor

import app.ServiceLocator
import app.im.command.ReceiveMessageCommand
import app.session2.ReceivedSessionViewProvider
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cheers.message.impl.session2.ISessionManager
import com.netease.cheers.message.impl.session2.meta.ReceivedSessionViewMeta
import com.netease.cloudmusic.eventcenter.IEventCenter
import com.netease.cloudmusic.eventcenter.IEventObserver
import com.netease.live.im.contact.v2.actor.AddSessionCommand
import com.netease.live.im.contact.v2.actor.SessionActor
import com.netease.live.im.contact.v2.actor.SessionPack
import kotlinx.coroutines.CoroutineScope

/**
 * 接收到消息更新session栏
 */
class TopBarActor(
    private val host: ISessionManager,
    scope: CoroutineScope,
    vararg actors: SessionActor
) : SessionActor(scope, *actors) {
    /**
     * Resolved once when the actor is constructed, so every later post goes to this same observer.
     */
    private val event: IEventObserver<ReceivedSessionViewMeta> =
        ServiceLocator.getService(IEventCenter::class.java).of(ReceivedSessionViewProvider::class.java).getReceivedSessionViewObserver()

    override suspend fun onReceive(data: SessionPack) {
        // The pair holds the session id and the message; it is null for commands this actor does
        // not handle.
        val info: Pair<String, SingleMessage?>? = when (val command = data.command) {
            is ReceiveMessageCommand -> {
                Pair(command.sessionId, command.message)
            }
            is AddSessionCommand -> {
                // A message that is not a SingleMessage becomes null here, so no event is posted
                // for it.
                Pair(command.sessionId, command.message as? SingleMessage)
            }
            else -> {
                null
            }
        }

        info?.let {
            // The block returns its receiver unchanged; only the returned session is used.
            val session = host.modifySession(it.first) { this }
            // Both conditions must hold; a null session also fails the check.
            if (session?.hasExtendUpdate() == true && it.second != null) {
                event.post(ReceivedSessionViewMeta(session, it.second!!))
            }
        }
    }
}
