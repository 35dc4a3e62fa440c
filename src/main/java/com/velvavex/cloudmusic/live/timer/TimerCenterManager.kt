/*
 * Drives many countdown tasks from one shared TickTimer. Each tick walks the task list under its
 * lock, posts tick and onFinish calls to the main thread, and drops stopped, finished or expired
 * tasks. Stop and cancel only flag a task, and the next tick removes it. The timer stops itself
 * once the list is empty.
 */
package com.velvavex.cloudmusic.live.timer

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import timer.CountDownBase
import timer.TickTimer

class TimerCenterManager : ITimerManager {
    /**
     * Bound to the main looper, so every posted tick and onFinish runs on the main thread.
     */
    private var handler = Handler(Looper.getMainLooper())
    internal val tasks = arrayListOf<CountDownBase>()
    /**
     * Set only while the tick callback holds the tasks lock, so startTask sees it only when called
     * re-entrantly from inside that block.
     */
    internal var ticking = false
    private val timer by lazy {
        TickTimer(tickNotify = { tickTimer: TickTimer, elapsedRealTime: Long ->
            synchronized(tasks) {
                ticking = true
                if (tasks.isEmpty()) {
                    tickTimer.stop()
                }
                try {
                    val iterator = tasks.iterator()
                    while (iterator.hasNext()) {
                        val task = iterator.next()
                        // Flagged tasks get their onFinish posted here and leave the list.
                        if (task.isStopped() || task.isFinished()) {
                            if (task.isStopped()) {
                                post {
                                    task.onFinish()
                                }
                            } else {
                                post {
                                    task.onFinish()
                                }
                            }
                            iterator.remove()
                            continue
                        }
                        if (task.isReady()) {
                            post {
                                task.tick(elapsedRealTime)
                            }
                        }
                        // A ready task past its end time gets both tick and onFinish posted, in
                        // that order, and is then removed.
                        if (task.getEndTime() < elapsedRealTime) {
                            post {
                                task.onFinish()
                            }
                            iterator.remove()
                        }
                    }
                } catch (e: Exception) {
                    Log.e("timerLog", "异常")
                    e.printStackTrace()
                }

                if (tasks.isEmpty()) {
                    tickTimer.stop()
                }
                ticking = false
            }
        })
    }
    var throwHandler: ((Throwable) -> Unit)? = null

    override fun cancelTask(task: CountDownBase) {
        if (task.isRunning()) {
            task.markFinished()
        }
    }

    override fun destroy() {
        synchronized(tasks) {
            timer.stop()
            tasks.clear()
            // Drops queued tick and onFinish calls, so none run after destroy.
            handler.removeCallbacksAndMessages(null)
        }
    }

    fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    override fun startTask(task: CountDownBase) {
        synchronized(tasks) {
            // The conflict is only reported through throwHandler, and the task is still added.
            if (ticking) {
                startTaskConcurrent(Throwable())
            }
            tasks.add(task.apply {
                markRunning()
                setStartTime(SystemClock.elapsedRealtime())
            })
            // Sorts by end time, descending, so tasks[0] ends last: end times 5000 and 9000 give
            // [9000, 5000] and a stop time of 9000.
            if (tasks.size > 1) {
                tasks.sortWith { o, o1 ->
                    compareValues(o1.getEndTime(), o.getEndTime())
                }
            }
            timer.setStopTime(tasks[0].getEndTime())
            // Only the first task added to an empty list starts the timer; later tasks just move
            // the stop time.
            if (tasks.size == 1) {
                timer.start()
            }
        }
    }

    override fun startTaskConcurrent(throwable: Throwable) {
        throwHandler?.invoke(throwable)
    }

    override fun stopTask(task: CountDownBase) {
        if (task.isRunning()) {
            task.markStopped()
        }
    }
}
