/*
 * Adapts a task-typed callback to the actor callback type by casting each actor to ActorTask. Any
 * actor that is not a task causes a ClassCastException.
 */
package com.netease.cloudmusic.actor

internal class ReceiverAdapter(val function : (ActorTask<*>, ActorTask.State) -> Unit) : (Actor<*>, ActorTask.State) -> Unit {
    override fun invoke(actor: Actor<*>, state: ActorTask.State) {
        function(actor as ActorTask<*>, state)
    }
}
