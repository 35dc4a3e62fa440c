package com.netease.cheers.message

import com.netease.cloudmusic.actor.ActorTask
import kotlinx.coroutines.CoroutineScope

/**
 * 开始节点，只声明数据和分发下游
 *
 * @param Data 数据类型，同下游保持一致
 */
class StartTask<Data>(id: String, prev: List<String>, next: List<String>, scope: CoroutineScope) :
    ActorTask<Data>(id, prev, next, scope, StartAction)
