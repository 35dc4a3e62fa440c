/*
 * Relays each engine message to a list of PushListeners in the order they were added. Adding a
 * listener that is already present does nothing, so each one gets a message once.
 */
package com.netease.play.player.push

import android.os.Message

class CallbackList : PushListener() {

    private val callbacks = ArrayList<PushListener>()

    fun addCallback(callback: PushListener) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    fun removeCallback(callback: PushListener) {
        if (callbacks.contains(callback)) {
            callbacks.remove(callback)
        }
    }

    override fun handleMessage(msg: Message) {
        callbacks.forEach { it.handleMessage(msg) }
    }
}
