/*
 * Clears a session's history on a ClearHistoryCommand: it drops the last and draft messages on the
 * contact, empties the session's stored messages, then forwards the pack.
 */
package com.netease.live.im.contact.v2.actor

import com.netease.live.im.contact.list.IContactList
import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo
import com.netease.live.im.message.BaseSessionNimMsg
import kotlinx.coroutines.CoroutineScope

class ClearHistoryActor<M : BaseSessionNimMsg, E : ExtendInfo, C : ContactInfo<M, E>>(
    private val host: IContactList<M, E, C>,
    scope: CoroutineScope,
    vararg actors: SessionActor
) :
    SessionActor(scope, *actors) {

    override suspend fun onReceive(data: SessionPack) {
        val command = data.command
        if (command !is ClearHistoryCommand) return
        // Returns when the session key is unknown, so the pack is not forwarded.
        val info = host.modifySession(command.sessionKey) { this } ?: return
        info.run {
            lastMsg = null
            draftMsg = null
        }
        host.sessionService[command.sessionKey]
            .property.clearMessages()
        next(data)
    }
}
