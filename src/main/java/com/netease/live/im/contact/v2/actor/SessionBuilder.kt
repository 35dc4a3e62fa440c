/*
 * Session actor that adds no behavior to SessionActor; it passes capacity -1 instead of the
 * default Int.MAX_VALUE and forwards to the given actors.
 */
package com.netease.live.im.contact.v2.actor

import com.netease.live.im.contact.list.IContactList
import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo
import com.netease.live.im.message.BaseSessionNimMsg
import kotlinx.coroutines.CoroutineScope

class SessionBuilder<M : BaseSessionNimMsg, E : ExtendInfo, C : ContactInfo<M, E>>(
    private val host: IContactList<M, E, C>,
    scope: CoroutineScope,
    vararg actors: SessionActor
) : SessionActor(scope, -1, *actors) {
}
