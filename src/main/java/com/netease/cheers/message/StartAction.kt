/*
 * Serves as the action of a start task: each call launches a coroutine in the task's own scope,
 * and that coroutine forwards the given state through proceed.
 */
package com.netease.cheers.message

import com.netease.cloudmusic.actor.ActorTask
import kotlinx.coroutines.launch

internal object StartAction : ((ActorTask<*>, ActorTask.State) -> Unit) {

    override fun invoke(task: ActorTask<*>, state: ActorTask.State) {
        launch(task, state)
    }

    private fun launch(task: ActorTask<*>, state: ActorTask.State) {
        task.scope.launch {
            // 发送数据
            task.proceed(state)
        }
    }

}
