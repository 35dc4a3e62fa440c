/*
 * Acts as a root node: it is ReadyAware, echoes each mail back unchanged, and start sends it a
 * SUCCESS mail built by mailFactory from its own id, which the gate admits when the node has no
 * predecessors.
 */
package com.netease.cloudmusic.actor.v2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StartTaskActor<Mail : Scheduler.Mail>(scope: CoroutineScope, private val mailFactory: (String, Int) -> Mail) :
    Scheduler<Mail, Mail>(
        ID,
        scope,
        receiver = { _, mail -> mail }), Scheduler.DependencyGate.ReadyAware {

    fun start() {
        scope.launch {
            send(mailFactory(id, Scheduler.SUCCESS))
        }
    }

    companion object {
        val ID = StartTaskActor::class.java.simpleName
    }
}
