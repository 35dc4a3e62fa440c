/*
 * Queues jobs, drops duplicates, and runs each job on the main looper, an IO coroutine or the
 * calling thread according to its priority. With an interval of zero or less a job runs right
 * after being queued. Otherwise jobs gather in delayedCommands until the one flushRunnable posted
 * for the interval sends them all out. pendingCommands keeps jobs that were sent out until cancel
 * removes them, and both lists are checked for duplicates. Per-class listeners hear of each submit
 * and each completed run, and per-class stage factories add dependents to a BaseTask just before
 * it runs.
 */
package app.pipeline2

import android.os.Handler
import android.os.Looper
import androidx.annotation.GuardedBy
import com.netease.live.im.session.runOffMainThread
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

open class HandlerExecutor(private val interval: Long = 0) : JobExecutor {

    companion object {
        /**
         * Sends every delayed job to the handler picked at submit time, or off the main thread
         * when none was picked, and moves it to pendingCommands. Clearing scheduled lets the next
         * delayed submit post a new flush.
         */
        private fun flushDelayed(executor: HandlerExecutor) {
            executor.lock.withLock {
                for (command in executor.delayedCommands) {
                    if (command.handler != null) {
                        command.handler.post { executor.execute(command.inner) }
                    } else {
                        runOffMainThread { executor.execute(command.inner) }
                    }
                    executor.pendingCommands.add(command.inner)
                }
                executor.delayedCommands.clear()
                executor.scheduled = false
            }
        }
    }

    @GuardedBy("lock")
    @Volatile
    private var scheduled = false

    @Volatile
    private var dispatching = false

    @GuardedBy("lock")
    private val pendingCommands = ArrayList<Job>()

    @GuardedBy("lock")
    private val delayedCommands = ArrayList<PendingJob>()

    private val handler = Handler(Looper.getMainLooper())
    private val flushRunnable = Runnable { flushDelayed(this) }

    private val lock = ReentrantLock()

    @GuardedBy("lock")
    private val duplicateCheckers: MutableMap<Class<*>, ArrayList<Function2<*, Job, Boolean>>> = LinkedHashMap()

    @GuardedBy("lock")
    private val mergeCheckers: MutableMap<Class<*>, ArrayList<Function2<ChainedTask<*>, ChainedTask<*>, Boolean>>> = LinkedHashMap()

    @GuardedBy("lock")
    private val addListeners: MutableMap<Class<*>, ArrayList<Function1<*, Unit>>> = LinkedHashMap()

    @GuardedBy("lock")
    private val completeListeners: MutableMap<Class<*>, ArrayList<Function1<*, Unit>>> = LinkedHashMap()

    @GuardedBy("lock")
    private val dependencyFactories: MutableMap<Class<*>, ArrayList<StageFactory<*, *, *>>> = LinkedHashMap()

    override fun submit(input: Job) {
        // A submit made while this thread holds the lock is re-posted, so dispatch never changes
        // the lists while a locked loop such as flushDelayed is walking them.
        if (lock.isHeldByCurrentThread) {
            val handler = selectHandler(input)
            if (handler != null) {
                handler.post { submit(input) }
            } else {
                GlobalScope.launch(Dispatchers.IO) { submit(input) }
            }
            return
        } else {
            dispatching = true
            dispatch(input)
            dispatching = false
            // Add listeners are told even when dispatch dropped the job as a duplicate.
            notifyAdded(input)
        }
    }

    /**
     * Withdraws a job from both queues; BaseTask calls this after delivering, which lets an equal
     * job be accepted again.
     */
    override fun cancel(input: Job) {
        if (lock.isHeldByCurrentThread) {
            handler.post { cancel(input) }
        } else {
            lock.withLock {
                pendingCommands.remove(input)
                delayedCommands.removeAll { it.inner == input }
            }
        }
    }

    private fun dispatch(input: Job) {
        lock.withLock {
            // A job is dropped when a queued job's isDuplicateOf, or a checker registered for the
            // queued job's class, says so; the queued job is always the first argument.
            for (command in pendingCommands) {
                if (command.isDuplicateOf(input)) {
                    return
                } else if (isDuplicate(command, input)) {
                    return
                }
            }
            for (command in delayedCommands) {
                if (command.inner.isDuplicateOf(input)) {
                    return
                } else if (isDuplicate(command.inner, input)) {
                    return
                }
            }
            if (interval <= 0) {
                pendingCommands.add(input)
            } else {
                // The handler is picked now, on the submitting thread, because selectHandler
                // depends on the current thread's looper.
                delayedCommands.add(PendingJob(input, selectHandler(input)))
            }
        }
        if (interval <= 0) {
            // Priority 1 runs on the main handler, 2 in a coroutine, anything else right here.
            when (input.priority) {
                1 -> {
                    handler.post {
                        execute(input)
                    }
                }

                2 -> {
                    GlobalScope.launch(Dispatchers.IO) { execute(input) }
                }

                else -> {
                    execute(input)
                }
            }
        } else {
            lock.withLock {
                // One flush per window: with an interval of 300, all jobs submitted within 300 ms
                // of the first are sent out together.
                if (!scheduled) {
                    handler.postDelayed(flushRunnable, interval)
                    scheduled = true
                }
            }
        }
    }

    private fun execute(input: Job) {
        if (input is BaseTask<*>) {
            // Factories are looked up by the task's exact runtime class, so one registered for a
            // superclass does not apply; each non-null stage is appended to dependents.
            dependencyFactories[input.javaClass]?.let { factories ->
                for (factory in factories) {
                    @Suppress("UNCHECKED_CAST")
                    (factory as StageFactory<Any, BaseTask<Any>, Any>).create(input as BaseTask<Any>)
                        ?.let(input.dependents::add)
                }
            }
        }
        input.run()
        notifyCompleted(input)
    }

    @Suppress("UNCHECKED_CAST")
    private fun notifyAdded(input: Job) {
        // Listeners are called outside the lock, over a copy of the list, so a listener that
        // submits takes the direct path instead of being re-posted.
        lock.withLock { addListeners[input.javaClass] }?.let {
            for (listener in it.toMutableList()) {
                (listener as (Job) -> Unit)(input)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun notifyCompleted(input: Job) {
        lock.withLock { completeListeners[input.javaClass] }?.let {
            for (listener in it.toMutableList()) {
                (listener as (Job) -> Unit)(input)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun isDuplicate(self: Job, input: Job): Boolean {
        duplicateCheckers[self.javaClass]?.let {
            for (checker in it) {
                if ((checker as (Job, Job) -> Boolean)(self, input)) {
                    return true
                }
            }
        }
        return false
    }

    // Priority 1 uses the main handler, 2 has none; otherwise the calling thread's looper, if any.
    private fun selectHandler(input: Job): Handler? {
        return when (input.priority) {
            1 -> {
                handler
            }

            2 -> {
                null
            }

            else -> {
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    handler
                } else if (Looper.myLooper() != null) {
                    val looper: Looper? = Looper.myLooper()
                    Handler(looper!!)
                } else {
                    null
                }
            }
        }
    }
}
