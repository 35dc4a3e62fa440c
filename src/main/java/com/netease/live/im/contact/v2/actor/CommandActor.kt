package com.netease.live.im.contact.v2.actor

import coroutines.l0_2

/**
 * 执行command的Actor
 *
 */
class CommandActor(scope: l0_2, vararg actors: SessionActor) :
    SessionActor(scope, *actors) {

    override suspend fun onReceive(data: SessionPack) {
        // Every command is dispatched, and the pack always moves on.
        data.command.dispatch(data)
        next(data)
    }
}
