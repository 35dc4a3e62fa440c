/*
 * Shared base for the media steps of one publish task, holding the coroutine scope, the host and
 * the progress tag. Each step reports to the host's image processor under a job tag, keyed by task
 * id and URI path. Callback-driven steps finish through the resume helpers. A failure is reported
 * first and then the caller resumes with a PublishException carrying the code and cause. A success
 * is logged first and then the result is passed on.
 */
package app.publish.upload2

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import provider.PublishHost
import publish.PublishException
import publish.PublishTask

abstract class BaseMediaTask<T>(
    val scope: CoroutineScope,
    val provider: PublishHost,
    val progressTag: String
) {

    /**
     * Runtime subclass name, which subclasses use as the job tag and inside error messages.
     */
    protected val className: String = javaClass.simpleName

    /**
     * UploadTask refuses to start an upload when this check returns false.
     */
    open fun isProgressTagValid(input: PublishTask): Boolean {
        return input.entity.checkProgressTag(progressTag)
    }

    /**
     * Reports before resuming, so the host sees the failure before the suspended caller does; a
     * null cause reports an empty message.
     */
    fun <T> resumeWithFailure(
        input: PublishTask,
        jobTag: String,
        code: Int,
        cause: Throwable?,
        ctn: Continuation<T>
    ) {
        handleJobFailNode(input, jobTag, code, cause?.message ?: "")
        ctn.resumeWithException(
            PublishException().apply {
                setReason(cause)
                setErrorCode(code)
            })
    }

    fun <T> resumeWithSuccess(
        input: PublishTask,
        jobTag: String,
        msg: String,
        ctn: Continuation<T>,
        result: T
    ) {
        logInfo(input, jobTag, msg)
        ctn.resume(result)
    }


    /**
     * The defaults of -1 and an empty message are used by steps that fail without a cause.
     */
    fun handleJobFailNode(
        input: PublishTask,
        jobTag: String,
        code: Int = -1,
        msg: String = ""
    ) {
        provider.getImageProcessor().onUploadFailed(
            input.taskId,
            input.uri.path.toString(),
            jobTag,
            code,
            msg
        )
    }

    /**
     * Used by steps that return a value directly instead of resuming a continuation.
     */
    fun reportFailure(
        input: PublishTask,
        jobTag: String,
        code: Int,
        cause: Throwable
    ) {
        handleJobFailNode(input, jobTag, code, cause.message ?: "")
    }

    /**
     * Informational messages go through onTaskError with the same task id, path and tag as
     * failures.
     */
    fun logInfo(
        input: PublishTask,
        jobTag: String,
        msg: String
    ) {
        provider.getImageProcessor().onTaskError(
            input.taskId,
            input.uri.path.toString(),
            jobTag,
            msg
        )
    }

}
