/*
 * Adapts an Android Handler to Scheduler: schedule posts the runnable with a delay, cancel removes
 * its pending posts, and a null runnable is ignored.
 */
package ui.binding

import android.os.Handler

/**
 * Runs the scheduled tasks on [handler].
 */
class HandlerScheduler(
        private val handler: Handler
) : Scheduler {

    override fun cancel(runnable: Runnable?) {
        if (runnable == null) return
        handler.removeCallbacks(runnable)
    }

    override fun schedule(runnable: Runnable?, delayMillis: Long): Boolean {
        if (runnable == null) return false
        return handler.postDelayed(runnable, delayMillis)
    }
}
