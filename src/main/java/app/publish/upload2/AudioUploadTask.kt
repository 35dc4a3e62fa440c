/*
 * Uploads one file-backed publish task as audio and turns the callback-based uploader into a
 * suspending call that returns its UploadResult. upload checks the progress tag and the task type,
 * then starts the upload on Dispatchers.IO in the shared scope. The caller stays suspended until a
 * callback hands the continuation to resumeWithSuccess or resumeWithFailure. Progress, failure and
 * success are also written to the task's entity under progressTag.
 */
package app.publish.upload2

import app.interceptor.UploadCallback
import app.interceptor.UploadResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import provider.PublishHost
import publish.FilePublishTask
import publish.PublishTask
import java.io.File

/**
 * 使用 suspendCancellableCoroutine() 代替 callback，便于使用
 */
class AudioUploadTask(
    scope: CoroutineScope,
    provider: PublishHost,
    progressTag: String
) : BaseMediaTask<UploadResult>(scope, provider, progressTag) {
    /**
     * Sent as contentType with every upload this task starts.
     */
    private val mimeType: String = "audio/mpeg"

    /**
     * Failure codes are -6998 for an invalid tag, -6999 for a task that is not a FilePublishTask,
     * -9995 for a success without a result, or whatever code the uploader reports.
     */
    suspend fun upload(input: PublishTask): UploadResult {
        return suspendCancellableCoroutine { continuation ->
            if (!isProgressTagValid(input)) {
                val exception =
                    IllegalArgumentException(className + " tag 未设置~")
                resumeWithFailure(
                    input,
                    className,
                    -6998,
                    exception,
                    continuation
                )
                // Leaves the block right after the failure is reported, so no upload is launched
                // for a rejected task.
                return@suspendCancellableCoroutine
            }
            if (input !is FilePublishTask) {
                val exception =
                    IllegalArgumentException(className + " input 类型错误~")
                resumeWithFailure(
                    input,
                    className,
                    -6999,
                    exception,
                    continuation
                )
                return@suspendCancellableCoroutine
            }

            // Lazy, so provider.getUploadConfig() first runs when the launched block reads
            // uploader, on the IO dispatcher rather than on the caller's thread.
            val uploader by lazy { provider.getUploadConfig() }

            val id = input.taskId
            val uri = input.uri
            val file = input.file
            val quitGuard = input.quitGuard

            val entity = input.entity
            val imageProcess = provider.getImageProcessor()
            // launch returns at once and the block ends without resuming, so the caller waits for
            // a callback; the job belongs to scope, not to the caller's coroutine.
            scope.launch(Dispatchers.IO) {
                uploader.upload(
                    taskId = id,
                    uri = uri,
                    outFile = file,
                    contentType = mimeType,
                    uploadConfig = uploader.getImageConfig(),
                    callBack = object : UploadCallback {
                        override fun onError(code: Int, cause: Throwable?) {
                            resumeWithFailure(
                                input,
                                this@AudioUploadTask.className,
                                code,
                                cause,
                                continuation
                            )
                            // Progress is marked failed with the same code only after the
                            // continuation has been handed over.
                            entity.putFailProgress(scope, progressTag, code)
                        }

                        override fun onProgress(progress: Float, maxProgress: Float) {
                            entity.putProgress(scope, progressTag, input, provider, progress, maxProgress)
                        }

                        override fun onSuccess(file: File, uploadResult: UploadResult?) {
                            if (uploadResult != null) {
                                // The message joins both remote identifiers, e.g. url u1 and
                                // remoteId r1 give nosKey:u1,picKey:r1.
                                resumeWithSuccess(
                                    input,
                                    this@AudioUploadTask.className,
                                    "nosKey:${uploadResult.url},picKey:${uploadResult.remoteId}",
                                    continuation,
                                    uploadResult
                                )
                                entity.putSuccessProgress(scope, progressTag)
                            } else {
                                // A success without a result goes through onError, so the caller
                                // and the progress entry both see code -9995.
                                onError(
                                    -9995,
                                    IllegalArgumentException("uploadResult 异常~")
                                )
                            }
                        }
                    },
                    quitGuard = quitGuard
                )
            }
        }
    }

}
