/*
 * Runs bundle update tasks from a priority queue and lets each caller suspend until its task's
 * result arrives. submit wraps every task in an UpdateTask that collects callers' continuations. A
 * task that equals a running one, or shares a config name with a queued one, joins that existing
 * run instead of starting another. The executor hooks keep runningTasks in step with the worker
 * thread, and submit reads that list to choose between executing and queueing.
 */
package app.reactnative.update

import com.netease.cloudmusic.reactnative.bundle.model.Result
import com.netease.cloudmusic.reactnative.getStackTraceText
import kotlinx.coroutines.suspendCancellableCoroutine
import app.bundle.update.BundleUpdateTask
import app.bundle.update.TaskPredicate
import java.util.concurrent.BlockingQueue
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume

class PriorityTaskExecutor<T> {

    companion object

    /**
     * A non-immediate task is dropped when this returns false, and its caller gets Result -1 "Task
     * rejected".
     */
    var taskValidator: TaskPredicate<T>? = null

    /**
     * Ordered by comparing the wrapped tasks
     */
    private val pendingQueue =
        PriorityBlockingQueue<UpdateTask<T>>(10) { o1, o2 ->
            compareByPriority(o1, o2)
        }

    /**
     * Tasks that are currently running
     */
    private val runningTasks = ArrayList<UpdateTask<T>>()

    /**
     * The unbounded priority queue is also the work queue, so the pool never grows past its one
     * core thread and tasks run one after another, taking first the task compareTo ranks lowest.
     */
    private val executor = TrackingExecutor(
        1, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, pendingQueue as BlockingQueue<Runnable>
    )

    @Suppress("UNCHECKED_CAST")
    private inner class TrackingExecutor(
        corePoolSize: Int, maximumPoolSize: Int,
        keepAliveTime: Long, unit: TimeUnit, workQueue: BlockingQueue<Runnable>
    ) : ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue) {
        // ThreadPoolExecutor calls this even when the task threw, so a failed task also leaves
        // runningTasks.
        override fun afterExecute(r: Runnable?, t: Throwable?) {
            val task = r as? UpdateTask<T> ?: return
            synchronized(runningTasks) {
                runningTasks.remove(task)
            }
        }

        override fun beforeExecute(t: Thread?, r: Runnable?) {
            val task = r as? UpdateTask<T> ?: return
            synchronized(runningTasks) {
                runningTasks.add(task)
            }
        }
    }

    private fun hasRunningTasks(): Boolean {
        return runningTasks.size >= 1
    }

    /**
     * Don't run tasks that are already in the pendingQueue with [mergeTask]
     */
    @Suppress("UNCHECKED_CAST")
    private fun mergeTask(oldTask: UpdateTask<T>, newTask: UpdateTask<T>) {
        if (oldTask.config.name != newTask.config.name) {
            return
        }
        // The task that compares higher replaces the queued one and takes over its waiters
        if (newTask.compareTo(oldTask.task as BundleUpdateTask<T>) > 0) {
            // Every queued task with that name is removed, and the replacement inherits the old
            // waiters before it is offered, so no waiter is lost.
            pendingQueue.removeAll { it.config.name == oldTask.config.name }
            newTask.mergeFrom(oldTask)
            pendingQueue.offer(newTask)
        } else {
            // The new wrapper is never queued; its waiter moves to the queued task and resumes
            // when that task runs.
            oldTask.mergeFrom(newTask)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun compareByPriority(a: UpdateTask<T>, b: UpdateTask<T>): Int {
        return (a.task as BundleUpdateTask<T>).compareTo(b.task as BundleUpdateTask<T>)
    }

    /**
     * Submits a task and suspends until its result is available.
     * Tasks with the same name share one run instead of being executed twice.
     */
    suspend fun submit(task: BundleUpdateTask<T>): Result<T> {
        UpdateLogger.report("submitTask", mutableMapOf("config" to task.config, "params" to task.params))
        return suspendCancellableCoroutine {
            /**
             * Don't run tasks that are already in the runningTasks with [task]
             */
            val running = synchronized(runningTasks) {
                // A caller whose task equals a running one waits on that run and is resumed at
                // once if it has already finished.
                runningTasks.firstOrNull { it == task }
            }
            when {
                running != null -> {
                    UpdateLogger.report("pendingTask", mutableMapOf("config" to task.config, "params" to task.params))
                    running.addContinuation(it)
                }
                // Immediate tasks skip merging and validation, but execute still queues them
                // behind a task that is already running.
                task.config.immediate -> {
                    val updateTask = UpdateTask(task)
                    updateTask.addContinuation(it)
                    executor.execute(updateTask)
                }
                else -> {
                    val updateTask = UpdateTask(task)
                    updateTask.addContinuation(it)
                    val entry = pendingQueue.firstOrNull { existingTask ->
                        existingTask.config.name == task.config.name
                    }
                    when {
                        entry != null -> {
                            mergeTask(entry, updateTask)
                        }
                        // Validation comes after the merge check, so a task that merges into a
                        // queued one is never validated.
                        taskValidator?.accept(task) == false -> {
                            it.resume(Result(-1, "Task rejected", null))
                        }
                        // The busy worker takes this task from the queue in priority order.
                        hasRunningTasks() -> {
                            pendingQueue.add(updateTask)
                        }
                        else -> {
                            try {
                                executor.execute(updateTask)
                            } catch (e: RejectedExecutionException) {
                                // A rejected execute still resumes the caller, with code -1 and
                                // the stack trace as the message.
                                it.resume(Result(-1, e.getStackTraceText(), null))
                            }
                        }
                    }
                }
            }
        }
    }

}
