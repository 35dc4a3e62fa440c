/*
 * Drives a one-second tick loop through a TickHandler and forwards each tick's elapsed-realtime
 * timestamp, together with this timer, to the notify callback. start replaces any running handler,
 * setStopTime moves the current handler's end time, and stop cancels it.
 */
package timer

import android.os.SystemClock
import app.log2.DebugLog

class TickTimer(tickNotify: (timer: TickTimer, countdown: Long) -> Unit) {
    private val onTickNotify: (timer: TickTimer, countdown: Long) -> Unit = tickNotify
    private val interval = (1000).toLong()

    private var baseTime: Long = 0
    /**
     * This stays 0 until setStopTime is called. A loop started before then sees its end as already
     * passed and ticks only once.
     */
    private var stopTime: Long = 0
    private var stopped: Boolean = false

    private var tickHandler: TickHandler? = null

    fun start() {
        stopped = false
        // The previous handler is cancelled and emptied before the new one is created, so its loop
        // ends. The first tick is then sent with no delay.
        tickHandler?.setCanceled(true)
        tickHandler?.removeMessages(1)
        baseTime = SystemClock.elapsedRealtime()
        tickHandler =
            TickHandler(
                stopped,
                stopTime,
                interval,
                onTick = { baseTime ->
                    onTickNotify.invoke(this, baseTime)
                })
        tickHandler?.let {
            it.sendMessage(it.obtainMessage(1))
        }
    }

    fun stop() {
        DebugLog.logDebugIfLoggable("live_timer", "stop")
        stopped = true
        // The cancel flag is what ends a loop when stop is called from inside a tick, because that
        // tick reschedules after removeMessages has run.
        tickHandler?.setCanceled(true)
        tickHandler?.removeMessages(1)
        tickHandler = null
    }

    fun setStopTime(millisInFuture: Long) {
        synchronized(this) {
            stopTime = millisInFuture
            //同步到计时器中去
            tickHandler?.let {
                it.setStopTime(millisInFuture)
            }
        }
    }
}
