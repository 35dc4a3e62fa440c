/*
 * Runs a computation on the calling thread, passes its result to dependent pipeline stages, then
 * delivers it. run launches every dependent on an IO coroutine before compute, so the dependents
 * can wait for input. A task cancelled in the meantime skips delivery. Otherwise it leaves the
 * executor's queues, runs onFinish and submits the commands enqueued in the meantime.
 */
package app.pipeline2

import androidx.annotation.GuardedBy
import app.coroutine.TagHolder
import app.coroutine.TagMap
import app.coroutine.supervisorScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CountDownLatch

abstract class BaseTask<T> constructor(
    protected val executor: JobExecutor,
) : Job, TagHolder {

    @GuardedBy("this")
    @Volatile
    private var started = false

    /**
     * Counted down only by notifyDependents, and only when the task has dependents, after their
     * inputs are stored.
     */
    val doneLatch by lazy { CountDownLatch(1) }

    protected val isStarted get() = started

    @GuardedBy("this")
    @Volatile
    private var running = false

    @Volatile
    private var cancelled = false

    @GuardedBy("this")
    @Volatile
    private var result: T? = null

    @GuardedBy("this")
    @Volatile
    private var discarded = false

    private val tags = TagMap()
    private val resumeCommands by lazy { ArrayList<Job>() }
    private val deferredCommands by lazy { ArrayList<Job>() }
    internal val dependents = ArrayList<PipelineStage<*, *>>()

    /**
     * Commands enqueued here are submitted to the executor after onFinish, unless the run ended
     * cancelled.
     */
    open fun enqueue(command: Job) {
        synchronized(this) {
            if (discarded) {
                return
            }
            deferredCommands.add(command)
        }
    }

    override fun <V> getTag(key: String?): V? {
        return tags.getTag(key)
    }

    override fun <V : Any> setTagIfAbsent(key: String, newValue: V): V {
        return tags.setTagIfAbsent(key, newValue)
    }

    override fun closeAll() {
        tags.closeAll()
    }

    override val priority: Int
        get() = 0

    /**
     * Re-delivers the stored result only while the task is idle and not cancelled; before any run
     * the result is null, so deliver gets null.
     */
    override fun redeliver() {
        synchronized(this) {
            if (discarded || running || isCancelled()) {
                return
            }
        }
        deliver(result)
    }

    @Throws(InterruptedException::class)
    abstract fun compute(): T
    abstract fun deliver(ret: T?)
    open fun onFinish(ret: T?) {}

    // Hands the result to every dependent, then waits on each dependent's latch.
    open fun notifyDependents(ret: T?) {
        if (dependents.isNotEmpty()) {
            for (dependent in dependents) {
                dependent.storeInput(ret)
            }
            doneLatch.countDown()
            for (dependent in dependents) {
                dependent.doneLatch.await()
            }
        }
    }

    @Synchronized
    override fun setCancelled(value: Boolean) {
        cancelled = value
    }

    open fun isCancelled() = cancelled

    override fun run() {
        result = null
        synchronized(this) {
            if (discarded) {
                return
            } else {
                running = true
                started = true
            }
        }
        for (dependent in dependents) {
            dependent.parent = this
            supervisorScope.launch(Dispatchers.IO) { dependent.run() }
        }
        // Any exception from compute, interruption included, becomes a null result, and the
        // dependents still receive that null.
        val ret = runCatching { compute() }.getOrNull()
        notifyDependents(ret)
        result = ret
        synchronized(this) {
            if (discarded) {
                return
            } else {
                running = false
            }
            // A task cancelled while computing keeps its result but skips delivery, the executor
            // cancel, onFinish and the deferred commands.
            if (isCancelled()) {
                return
            }
        }
        deliver(ret)
        // With HandlerExecutor this removes the finished task from its queues, so a later equal
        // job is no longer dropped as a duplicate.
        executor.cancel(this)
        onFinish(ret)
        synchronized(this) {
            for (command in resumeCommands) {
                command.setCancelled(false)
                command.redeliver()
            }
            for (command in deferredCommands) {
                executor.submit(command)
            }
        }
    }
}
