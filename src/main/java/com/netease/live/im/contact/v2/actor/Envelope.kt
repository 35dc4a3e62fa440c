/*
 * Copies a SessionPack into a new SessionPack, a SessionDiffPack or a ContactEnvelope. Each copy
 * first takes the source's ids and tag, then runs the command's dispatch on the new object. Any
 * ids the command adds are therefore merged into the copied set rather than replacing it.
 */
package com.netease.live.im.contact.v2.actor

import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo
import com.netease.live.im.message.BaseSessionNimMsg
import contact.merge.ContactEnvelope

internal fun SessionPack.copyEnvelope(): SessionPack {
    return SessionPack(command).also {
        it.replaceIds(this.ids)
        it.tag = tag
        it.command.dispatch(it)
    }
}

/**
 * Follows the same steps, but the copy carries newCommand, whose dispatch then adds its own ids on
 * top of the old ones.
 */
internal fun SessionPack.withCommand(newCommand: Command2): SessionPack {
    return SessionPack(newCommand).also {
        it.replaceIds(this.ids)
        it.tag = tag
        newCommand.dispatch(it)
    }
}

internal fun SessionPack.copyAsResultEnvelope(): SessionDiffPack {
    return SessionDiffPack(command).also {
        it.replaceIds(this.ids)
        it.tag = tag
        it.command.dispatch(it)
    }
}

internal fun <M, E, C> SessionPack.copyAsContactEnvelope(): ContactEnvelope<M, E, C>
        where M : BaseSessionNimMsg, E : ExtendInfo, C : ContactInfo<M, E> {
    return ContactEnvelope<M, E, C>(command).also {
        it.replaceIds(this.ids)
        it.tag = tag
        it.command.dispatch(it)
    }
}
