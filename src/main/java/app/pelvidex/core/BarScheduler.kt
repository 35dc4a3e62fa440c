/*
 * Holds decode results in a PriorityQueue and hands them to the locator one at a time on the main
 * thread. enqueue adds a result and posts scheduleTask. Each run of the task polls one result,
 * shows it for displayDuration or reports an empty queue, then reposts itself after intervalDelay.
 * The loop keeps going until stop or release removes the pending task. The instance registers
 * itself with the locator while it is being constructed.
 */
package app.pelvidex.core

import android.os.Handler
import android.os.Looper
import com.netease.cloudmusic.pelvidex.DecodeResult
import app.log2.DebugLog
import java.util.PriorityQueue
import kotlin.comparisons.compareValues
import msgbarcore.ServiceLocator

class BarScheduler<T : Any>(
    val controller: ServiceLocator<T>,
) : Scheduler<T> {

    /**
     * Main looper, so every run of scheduleTask, and so every showResult call, happens on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    // A non-null result reaches the config's decode source and then fails with a NullPointerException.
    private val comparator: Comparator<DecodeResult<T>> = Comparator { first, second ->
        if (first != null) {
            controller.getConfig().decodeSource
            throw NullPointerException()
        }
        if (second != null) {
            controller.getConfig().decodeSource
            throw NullPointerException()
        }
        compareValues(first as Comparable<*>?, second as Comparable<*>?)
    }

    private val queue: PriorityQueue<DecodeResult<T>> =
        PriorityQueue(10, comparator)

    /**
     * Both values are copied once at construction, so later changes to the config are not seen.
     */
    private val displayDuration: Long = controller.getConfig().displayDuration
    private val intervalDelay: Long = controller.getConfig().intervalDelay
    private var started: Boolean = false

    init {
        // Initializers run in source order, so this call happens after the queue and timing fields
        // are set but before scheduleTask is assigned.
        controller.attachScheduler(this)
    }

    private val scheduleTask: Runnable =
        object : Runnable {
            override fun run() {
                DebugLog.logDebug(TAG, "schedule next")
                val result = queue.poll()
                if (result != null) {
                    controller.showResult(result, displayDuration)
                } else {
                    controller.onQueueEmpty()
                }
                // The task reposts even when the queue is empty, so the loop polls every
                // intervalDelay. For example, with 3000 it checks every 3 s until stopped.
                handler.postDelayed(this, intervalDelay)
            }
        }

    override fun stop() {
        DebugLog.logDebug(TAG, "stopQueue ")
        // Only the pending run is removed; queued results stay for the next resume.
        handler.removeCallbacks(scheduleTask)
    }

    override fun resume() {
        // Posts an immediate run without removing any run that is already pending.
        handler.post(scheduleTask)
        DebugLog.logDebug(TAG, "resumeQueue ")
    }

    override fun enqueue(data: DecodeResult<T>) {
        queue.add(data)
        // Starts the loop on the first enqueue, or when the queue has just gone from empty to one
        // item.
        if (!started || queue.size == 1) {
            DebugLog.logDebug(TAG, "queue start ")
            if (queue.size == 1) {
                // Drops a pending delayed run so the new item shows at once. For example, an idle
                // check due in 2 s is replaced by an immediate run.
                handler.removeCallbacks(scheduleTask)
            }
            started = true
            handler.post(scheduleTask)
        }
    }

    override fun isReady(): Boolean {
        // Ready only while the locator reports a current host.
        return controller.getCurrentHost() != null
    }

    override fun release() {
        DebugLog.logDebug(TAG, "release queue ")
        // Resetting started lets the next enqueue restart the loop.
        started = false
        queue.clear()
        handler.removeCallbacks(scheduleTask)
        controller.onRelease()
    }

    companion object {
        private const val TAG = "BarScheduler"
    }
}
