/*
 * Each post launches its own coroutine in the given scope that waits delayMillis and then passes
 * the data to handler, so posts never wait on each other.
 */
package com.netease.cheers.message

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 延迟一段时间后再处理数据
 */
class DelayedSend<Data>(
    private val scope: CoroutineScope,
    private val delayMillis: Long,
    private val handler: suspend (Data) -> Unit,
) {

    fun post(data: Data) {
        scope.launch {
            delay(delayMillis)
            dispatch(data)
        }
    }

    private suspend fun dispatch(data: Data) {
        handler(data)
    }
}
