package com.netease.cloudmusic.floatingnotice

import com.netease.cloudmusic.INoProguard

/**
 * Shows the queued floating notices one after another.
 */
interface IFloatSchedule : INoProguard {
    /** Shows the next queued notice, if any. */
    fun scheduleNext()

    /** Drops the queue and removes the notice window. */
    fun release()
}
