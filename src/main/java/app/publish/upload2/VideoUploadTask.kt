/*
 * Uploads one file-backed publish task as video and exposes the callback-based uploader as a
 * suspending call returning its UploadResult. upload rejects an invalid progress tag or a task
 * that is not a FilePublishTask, then launches the upload on Dispatchers.IO in the shared scope
 * with the file config. The caller stays suspended until a callback passes the continuation to
 * resumeWithSuccess or resumeWithFailure, and each outcome is also recorded on the task's entity
 * under progressTag.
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
class VideoUploadTask(
    scope: CoroutineScope,
    provider: PublishHost,
    progressTag: String,
) : BaseMediaTask<UploadResult>(scope, provider, progressTag) {
    /**
     * Sent as contentType with every upload this task starts.
     */
    private val mimeType: String = "video/mpeg4"

    /**
     * Returns the UploadResult given to resumeWithSuccess; rejected input fails with -6998 (tag)
     * or -6999 (task type) before any upload begins.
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
                // Returning here keeps a rejected task from reaching the launch below.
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

            // Lazy, so provider.getUploadConfig() first runs inside the IO job when uploader is
            // read.
            val uploader by lazy { provider.getUploadConfig() }

            val id = input.taskId
            val uri = input.uri
            val file = input.file
            val quitGuard = input.quitGuard
            val imageProcess = provider.getImageProcessor()
            val entity = input.entity

            // The block returns without resuming the continuation, so the caller waits for a
            // callback; this job is owned by scope, not by the caller's coroutine.
            scope.launch(Dispatchers.IO) {
                uploader.upload(
                    taskId = id,
                    uri = uri,
                    outFile = file,
                    contentType = mimeType,
                    uploadConfig = uploader.getFileConfig(),
                    callBack = object : UploadCallback {
                        override fun onError(code: Int, cause: Throwable?) {
                            resumeWithFailure(
                                input,
                                this@VideoUploadTask.className,
                                code,
                                cause,
                                continuation
                            )
                            // Failure progress is recorded after the continuation is handed over,
                            // with the uploader's code.
                            entity.putFailProgress(scope, progressTag, code)
                        }

                        override fun onProgress(progress: Float, maxProgress: Float) {
                            entity.putProgress(scope, progressTag, input, provider, progress, maxProgress)
                        }

                        override fun onSuccess(file: File, uploadResult: UploadResult?) {
                            if (uploadResult != null) {
                                // The success message joins url and remoteId, e.g. u1 and r1 give
                                // nosKey:u1,picKey:r1.
                                resumeWithSuccess(
                                    input,
                                    this@VideoUploadTask.className,
                                    "nosKey:${uploadResult.url},picKey:${uploadResult.remoteId}",
                                    continuation,
                                    uploadResult
                                )
                                entity.putSuccessProgress(scope, progressTag)
                            } else {
                                // A missing result is reported through onError with -9995, so it
                                // follows the same failure path as an uploader error.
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
