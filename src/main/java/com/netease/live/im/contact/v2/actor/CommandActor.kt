/*
 * Runs each pack's command on that pack, then always forwards the pack, whatever the command type.
 */
package com.netease.live.im.contact.v2.actor

import kotlinx.coroutines.CoroutineScope

/**
 * 执行command的Actor
 *
 */
class CommandActor(scope: CoroutineScope, vararg actors: SessionActor) :
    SessionActor(scope, *actors) {

    override suspend fun onReceive(data: SessionPack) {
        data.command.dispatch(data)
        next(data)
    }
}
