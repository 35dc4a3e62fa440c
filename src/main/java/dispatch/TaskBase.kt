package dispatch

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.Executors

/**
 * A serial job queue. Commands arrive as messages on [handler], whose thread alone touches [queue];
 * the queued jobs run one at a time, in queue order, on a worker thread. While a barrier is posted
 * no further job starts, so a subclass can change the queue in several steps; [removeBarrier] or
 * [flushQueue] lifts it.
 */
abstract class TaskBase {

    /**
     * One unit of work. Two jobs with the same key are meant to be equal, so a fresh job can find
     * the one queued or running for the same work.
     */
    abstract class Job : Runnable {

        /** CODE_IDLE until started, CODE_RUNNING while running, then CODE_DONE or CODE_CANCEL. */
        @Volatile
        var code: Int = CODE_IDLE

        abstract fun key(): Any

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is Job && key() == other.key()
        }

        override fun hashCode(): Int = key().hashCode()
    }

    companion object {
        const val CODE_IDLE = 0
        const val CODE_RUNNING = 1
        const val CODE_DONE = 2
        const val CODE_CANCEL = 3

        private const val NO_BARRIER = Int.MIN_VALUE
        private const val MSG_FLUSH = Int.MIN_VALUE + 1
    }

    private val thread = HandlerThread(javaClass.simpleName).apply { start() }

    private val worker = Executors.newSingleThreadExecutor()

    /** Jobs waiting to run, oldest first. Used on the handler thread only. */
    protected val queue: Queue<Job> = LinkedList()

    /** The job handed to the worker and not yet finished. */
    private var running: Job? = null

    private var barrier = NO_BARRIER

    protected val handler: Handler = Handler(thread.looper) { msg ->
        if (msg.what == MSG_FLUSH) flushQueue() else handleMessage(msg)
        true
    }

    /** Handles the subclass's own command messages, on the handler thread. */
    protected open fun handleMessage(msg: Message?) {
    }

    /** Called on the handler thread when [job] leaves the queue, just before it runs. */
    protected abstract fun executeJob(job: Job)

    /**
     * Whether [handler] still holds command messages; while it does, no job starts, since each
     * command ends by flushing the queue itself.
     */
    protected open fun hasPendingMessages(handler: Handler?): Boolean {
        return false
    }

    /** Holds back the start of further jobs until [removeBarrier] or [flushQueue]. */
    protected fun postBarrier(what: Int) {
        barrier = what
    }

    protected fun removeBarrier() {
        barrier = NO_BARRIER
    }

    /** Whether a job equal to [job] is running now. */
    protected fun isQueued(job: Job): Boolean {
        return running == job
    }

    /** Marks the running job equal to [job] as cancelled; the job checks its code and stops. */
    protected fun cancelJob(job: Job) {
        val current = running
        if (current != null && current == job) {
            current.code = CODE_CANCEL
        }
    }

    /** Drops a flush still waiting on [handler]; the command sent next flushes the queue anyway. */
    protected fun cancelPending() {
        handler.removeMessages(MSG_FLUSH)
    }

    /** Lifts the barrier and starts the next job when none is running. */
    protected fun flushQueue() {
        if (Looper.myLooper() != handler.looper) {
            handler.sendEmptyMessage(MSG_FLUSH)
            return
        }
        removeBarrier()
        startNext()
    }

    private fun startNext() {
        if (barrier != NO_BARRIER || running != null || hasPendingMessages(handler)) {
            return
        }
        val job = queue.poll() ?: return
        running = job
        job.code = CODE_RUNNING
        executeJob(job)
        worker.execute {
            try {
                job.run()
            } finally {
                if (job.code == CODE_RUNNING) {
                    job.code = CODE_DONE
                }
                handler.post {
                    if (running === job) {
                        running = null
                    }
                    startNext()
                }
            }
        }
    }
}
