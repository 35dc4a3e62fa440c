/*
 * An ActorTask whose receiver starts a new coroutine in the task's scope to call proceed with each
 * state. This way the receive loop moves on without waiting for proceed to finish.
 */
package com.netease.cloudmusic.actor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StartTask<Data>(id: String, prev: MutableList<String>, next: MutableList<String>, scope: CoroutineScope) : ActorTask<Data>(id, prev, next, scope, { task: ActorTask<*>, state: ActorTask.State ->
    task.scope.launch {
        task.proceed(state)
    }
})
