/*
 * Forwards all pool operations to the wrapped pool and shows its items one at a time. scheduleNext
 * takes the next item and displays it, and only logs when the pool is empty. release empties the
 * pool and removes the window.
 */
package com.netease.cloudmusic.floatingnotice

import app.log2.DebugLog
import app.pool.LifecycleOwnerImpl
import app.pool.ListPool
import app.pool.ObjectPool

class FloatSchedule<T : Any>(private val queue: ObjectPool<T>, windowManager: LifecycleOwnerImpl<T>, config: ListPool<T>) : IFloatSchedule, ObjectPool<T> by queue {

    private var config: ListPool<T> = config
    private var windowManager: LifecycleOwnerImpl<T> = windowManager

    fun queue(data: T) {
        // A single item goes through the same delegated list queueing.
        queueList(listOf(data))
    }

    override fun scheduleNext() {
        queue.pool()?.also {
            DebugLog.e("FloatScreenSchedule", "queue pool next $it ")
            windowManager.show(it)
        } ?: run {
            DebugLog.e("FloatScreenSchedule", "queueEmpty has no schedule")
        }
    }

    override fun release() {
        clear()
        windowManager?.remove()
    }
}
