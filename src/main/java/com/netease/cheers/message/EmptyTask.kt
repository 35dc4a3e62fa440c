/*
 * Task adding no behaviour of its own; it passes id, prev, next and scope unchanged to ActorTask.
 */
package com.netease.cheers.message

import com.netease.cloudmusic.actor.ActorTask
import coroutines.TaskScope

class EmptyTask<Data>(id: String, prev: List<String>, next: List<String>, scope: TaskScope)
    : ActorTask<Data>(id, prev, next, scope)
