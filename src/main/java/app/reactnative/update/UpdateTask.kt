/*
 * Wraps a bundle update task so that one run serves many suspended callers. call stores the
 * outcome and resumes every registered waiter; a waiter that registers later is resumed at once
 * from the stored result. mergeFrom and drainContinuations move waiters between wrappers for the
 * same work.
 */
package app.reactnative.update

import com.netease.cloudmusic.reactnative.compareVersion
import com.netease.cloudmusic.reactnative.bundle.api.BundleUpdateConfig
import com.netease.cloudmusic.reactnative.bundle.model.Result
import com.netease.cloudmusic.reactnative.getStackTraceText
import app.bundle.update.BundleUpdateTask
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class UpdateTask<V>(
    val task: BundleUpdateTask<V>
) : BundleUpdateTask<V>(task.config) {

    override val config: BundleUpdateConfig
        get() = task.config

    /**
     * Strips any number of wrapper layers, so nested wrappers are ordered like the plain task they
     * hold.
     */
    private tailrec fun unwrap(task: BundleUpdateTask<V>): BundleUpdateTask<V> {
        return if (task is UpdateTask) unwrap(task.task) else task
    }

    /**
     * The result returned after the execution is complete and the continuation object(Coroutines)
     */
    private var result: Result<V>? = null
    private val continuations = ArrayList<Continuation<Result<V>>>()

    override fun call(): Result<V> {
        val ret = runCatching { task.call() }
        synchronized(continuations) {
            val finished = try {
                ret.getOrThrow().also { value ->
                    result = value
                    continuations.forEach { it.resume(value) }
                }
            } catch (e: Throwable) {
                try {
                    // Waiters get the exception, but the stored result is this -3 Result, so
                    // anyone registering later receives it instead.
                    return Result<V>(-3, e.getStackTraceText(), null).also { failed ->
                        result = failed
                        continuations.forEach { it.resumeWithException(e) }
                    }
                } finally {
                    continuations.clear()
                }
            }
            continuations.clear()
            return finished
        }
    }

    override fun compareTo(other: BundleUpdateTask<V>): Int {
        return task.compareTo(unwrap(other))
    }

    fun addContinuation(continuation: Continuation<Result<V>>) {
        // call stores the result under this same lock, so a new waiter is either resumed by call
        // or sees the stored result.
        synchronized(continuations) {
            result?.let {
                continuation.resume(it)
            } ?: continuations.add(continuation)
        }
    }

    fun drainContinuations(): List<Continuation<Result<V>>> {
        return synchronized(continuations) {
            continuations.toMutableList().apply {
                continuations.clear()
            }
        }
    }

    /**
     * Merge the continuations object of coroutines in the tasks
     */
    fun mergeFrom(task: UpdateTask<V>) {
        UpdateLogger.report(
            "mergeTask", mutableMapOf("msg" to "mergeTask,this:" + config + ",other:" + task.config)
        )
        // When both versions are set, this config keeps its version only if compareVersion returns
        // more than 1; otherwise it takes the other version and its isHermes flag, changing the
        // wrapped task's config.
        if (!config.version.isNullOrEmpty() && !task.config.version.isNullOrEmpty()) {
            config.version = if (compareVersion(
                    config.version ?: "", task.config.version ?: ""
                ) > 1
            ) {
                config.version
            } else {
                config.isHermes = task.config.isHermes
                task.config.version
            }
        }
        synchronized(continuations) {
            // If this task has already finished, the other task's waiters are resumed with its
            // result instead of being queued.
            result?.let { result ->
                task.drainContinuations().forEach { continuation ->
                    continuation.resume(result)
                }
            } ?: run {
                continuations.addAll(task.drainContinuations())
            }
        }
    }

}
