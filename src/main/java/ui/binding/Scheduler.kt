/*
 * Posts and cancels delayed runnables; schedule reports whether posting succeeded.
 */
package ui.binding

interface Scheduler {
    fun cancel(runnable: Runnable?)

    fun schedule(runnable: Runnable?, delayMillis: Long): Boolean
}
