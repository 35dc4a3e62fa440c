/*
 * Watches a lifecycle owner and empties its lazily created message buffer each time the owner
 * rises from below STARTED to STARTED or above.
 */
package com.netease.cloudmusic.im.queue

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class QueueLifecycleObserver<IN: Queueable>: LifecycleEventObserver {
    private val messages by lazy { ArrayList<IN>() }

    private var wasStarted = false

    private fun dropPending() {
        messages.clear()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        val owner = source.lifecycle
        val isStarted = owner.currentState.isAtLeast(Lifecycle.State.STARTED)
        // Reacts only to crossings of the STARTED threshold, so RESUMED to STARTED changes
        // nothing, since both count as started.
        if (isStarted != wasStarted) {
            if (isStarted) {
                dropPending()
            }
            wasStarted = isStarted
        }
    }
}
