package com.netease.cloudmusic.actor

import kotlinx.coroutines.CoroutineScope

/**
 * A graph node that runs as an actor: each State sent to it is handled in send order. With a
 * receiver, the receiver decides when the state goes on (StartTask launches proceed); without
 * one, the task passes every state straight on to its next tasks.
 */
open class ActorTask<Data>(
    id: String,
    prev: List<String>,
    next: List<String>,
    scope: CoroutineScope,
    receiver: ((ActorTask<*>, State) -> Unit)? = null
) : GraphTask<ActorTask.State>(id, prev, next, scope, receiver?.let { ReceiverAdapter(it) }) {

    /**
     * One run through the graph: the data handed from task to task, and the run's tasks by id,
     * through which each task reaches the ids in its next list.
     */
    class State(val tasks: Map<String, ActorTask<*>>, var data: Any? = null)

    override suspend fun onReceive(data: State) {
        proceed(data)
    }

    /**
     * Sends the state to every next task that the run knows; unknown ids are skipped.
     */
    suspend fun proceed(state: State) {
        for (nextId in next) {
            state.tasks[nextId]?.send(state)
        }
    }
}
