package app.chain

import android.os.Bundle
import app.task.TaskWorker

/**
 * One step of a chain: the worker, the arguments it reads as its input, and the caller's bundle
 * that is broadcast with the step's outcome.
 */
class ChainTask(val worker: TaskWorker, val arguments: Bundle?, val bundle: Bundle?)

class TaskChainBuilder(private val worker: TaskWorker) {
    private var arguments: Bundle? = null
    private var bundle: Bundle? = null

    fun withArguments(arguments: Bundle?): TaskChainBuilder {
        this.arguments = arguments
        return this
    }

    fun withBundle(bundle: Bundle?): TaskChainBuilder {
        this.bundle = bundle
        return this
    }

    fun build(): ChainTask = ChainTask(worker, arguments, bundle)
}
