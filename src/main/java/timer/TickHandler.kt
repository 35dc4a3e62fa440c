/*
 * Runs a repeating tick loop on the main looper. Each message calls onTick with the current
 * elapsed realtime and reschedules itself to stay aligned to the interval. Once the stop time has
 * passed, it ticks one more time and stops. The cancel flag ends the loop at the next message it
 * handles.
 */
package timer

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock

internal class TickHandler(
    private var isCanceled: Boolean,
    private var stopTimeInFuture: Long,
    private var interval: Long,
    private var onTick: ((baseTime: Long) -> Unit)
) :
    Handler(Looper.getMainLooper()) {

    fun setCanceled(cancel: Boolean) {
        isCanceled = cancel
    }

    fun setStopTime(millisInFuture: Long) {
        stopTimeInFuture = millisInFuture
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        synchronized(this) {
            if (isCanceled) {
                return
            }
            //已过结束时间：只回调一次，不再继续计时
            val toFinish = stopTimeInFuture - SystemClock.elapsedRealtime()
            when {
                toFinish < 0 -> onTick.invoke(SystemClock.elapsedRealtime())
                else -> {
                    val millisLeftUntilFinished: Long = SystemClock.elapsedRealtime()
                    onTick.invoke(millisLeftUntilFinished)
                    var delay: Long = 0
                    // Time spent in the callback is subtracted from the next delay. Example: with
                    // interval 1000, toFinish 2500 and a cost of 30, the delay is 970. With
                    // toFinish 400, it is 370. A cost of 2300 gives -1300, which is raised by
                    // whole intervals to 700.
                    val lastLoopCost =
                        SystemClock.elapsedRealtime() - millisLeftUntilFinished
                    when {
                        toFinish < interval -> {
                            delay = toFinish - lastLoopCost
                            if (delay < 0) delay = 0
                        }
                        else -> {
                            delay = interval - lastLoopCost
                            while (delay < 0) delay += interval
                        }
                    }
                    sendMessageDelayed(obtainMessage(1), delay)
                }
            }
        }
    }
}
