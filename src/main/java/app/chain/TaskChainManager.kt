package app.chain

import android.os.Bundle
import android.util.Log
import app.task.TaskWorker
import broadcast.BroadcastHelper
import broadcast.ChainMessage
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs named chains of [ChainTask]s one step after another on a background thread. A step that
 * fails ends its chain. The end of a chain is broadcast through [BroadcastHelper] as a
 * [ChainMessage.TYPE_STATE] message carrying the bundle of the last step that ran: state
 * [ChainMessage.STATE_SUCCESS] when every step succeeded, [ChainMessage.STATE_FAILURE] otherwise.
 * Progress a step publishes goes out as [ChainMessage.TYPE_PROGRESS].
 */
class TaskChainManager private constructor() {

    private val executor: ExecutorService = Executors.newCachedThreadPool()

    /**
     * Names of the chains that are running; a chain is not started again while one of the same
     * name runs.
     */
    private val running = ConcurrentHashMap.newKeySet<String>()

    fun begin(name: String, task: ChainTask): TaskChain = TaskChain(name, task)

    inner class TaskChain internal constructor(private val name: String, first: ChainTask) {
        private val tasks = mutableListOf(first)

        fun then(task: ChainTask): TaskChain {
            tasks.add(task)
            return this
        }

        fun start() {
            if (!running.add(name)) {
                Log.w(TAG, "Chain $name is already running.")
                return
            }
            val steps = tasks.toList()
            executor.execute {
                try {
                    run(steps)
                } finally {
                    running.remove(name)
                }
            }
        }

        private fun run(steps: List<ChainTask>) {
            var last: ChainTask = steps.first()
            for (task in steps) {
                last = task
                val worker = task.worker
                worker.setInput(task.arguments)
                worker.setProgressListener(object : TaskWorker.ProgressListener {
                    override fun onProgress(worker: TaskWorker, progress: Long, total: Long) {
                        val bundle = Bundle(task.bundle ?: Bundle()).apply {
                            putLong(ChainMessage.EXTRA_PROGRESS, progress)
                            putLong(ChainMessage.EXTRA_TOTAL, total)
                        }
                        BroadcastHelper.send(
                            worker.context,
                            ChainMessage(ChainMessage.TYPE_PROGRESS, ChainMessage.STATE_RUNNING, bundle)
                        )
                    }
                })
                val result = try {
                    worker.doWork()
                } catch (t: Throwable) {
                    Log.e(TAG, "Chain $name step failed.", t)
                    null
                }
                if (result == null || !result.isSuccess) {
                    BroadcastHelper.send(
                        worker.context,
                        ChainMessage(ChainMessage.TYPE_STATE, ChainMessage.STATE_FAILURE, task.bundle)
                    )
                    return
                }
            }
            BroadcastHelper.send(
                last.worker.context,
                ChainMessage(ChainMessage.TYPE_STATE, ChainMessage.STATE_SUCCESS, last.bundle)
            )
        }
    }

    companion object {
        private const val TAG = "TaskChainManager"

        private val INSTANCE by lazy { TaskChainManager() }

        @JvmStatic
        fun getInstance(): TaskChainManager = INSTANCE
    }
}
