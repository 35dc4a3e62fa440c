package com.netease.cloudmusic.core.startup.monitor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import taskmonitor.runTask

/**
 * Wraps an observer so that each state change is run through the task monitor;
 * equality, hash code and string form are those of the wrapped observer.
 */
class LifecycleEventObserverWithTaskMonitor(private var observer: LifecycleEventObserver, private var tag: String) :
    LifecycleEventObserver {

    /**
     * A wrapper equals its bare observer; the reverse holds only if the observer's own equals
     * allows it.
     */
    override fun equals(other: Any?): Boolean {
        return observer.equals(other)
    }

    override fun hashCode(): Int {
        return observer.hashCode()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Each event reaches the wrapped observer inside a task run under tag.
        runTask(tag, "LifecycleEventObserver") {
            observer.onStateChanged(source, event)
        }
    }

    override fun toString(): String {
        return observer.toString()
    }

}
