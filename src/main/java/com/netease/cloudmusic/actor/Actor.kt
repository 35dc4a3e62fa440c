/*
 * A coroutine actor. Its constructor launches a loop in scope that takes items from the channel in
 * order and hands each one to receive.
 */
package com.netease.cloudmusic.actor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

open class Actor<Data>(val scope: CoroutineScope, val capacity: Int = 0, val receiver: ((Actor<Data>, Data) -> Unit)? = null) {

    val channel = Channel<Data>(capacity)

    init {
        scope.launch {
            for (data in channel) {
                receive(data)
            }
        }
    }

    open suspend fun receive(data: Data) {
        // Because the receiver returns Unit, which is non-null, onReceive runs only when no
        // receiver was given.
        receiver?.invoke(this, data) ?: onReceive(data)
    }

    open suspend fun onReceive(data: Data) {

    }

    /**
     * With the default capacity of 0, this suspends until the loop takes the item.
     */
    suspend fun send(data: Data) = channel.send(data)

}
