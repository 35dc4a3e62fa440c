/*
 * Uploads one file-backed publish task as a zip archive and turns the callback-based uploader into
 * a suspending call returning its UploadResult. upload first checks the progress tag and that the
 * task is a FilePublishTask, then starts the upload on Dispatchers.IO in the shared scope with the
 * common config built from the uploader. The caller stays suspended until a callback passes the
 * continuation to resumeWithSuccess or resumeWithFailure. Progress and the final outcome are also
 * written to the task's entity under progressTag.
 */
package app.publish.upload2

import app.interceptor.UploadCallback
import app.interceptor.UploadResult
import app.interceptor.Uploader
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
class ZipUploadTask(
    scope: CoroutineScope,
    provider: PublishHost,
    progressTag: String
) : BaseMediaTask<UploadResult>(scope, provider, progressTag) {
    /**
     * Sent as contentType with every upload this task starts.
     */
    private val mimeType: String = "application/zip"

    /**
     * Failure codes are -6998 for an invalid tag, -6999 for a wrong task type, -9995 for a success
     * without a result, or the uploader's own code.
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
                // Ends the block after the failure is reported, so nothing is uploaded for a
                // rejected task.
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

            // Lazy, so provider.getUploadConfig() first runs inside the IO job, when the upload
            // call and getCommonConfig read uploader.
            val uploader by lazy { provider.getUploadConfig() }

            val id = input.taskId
            val uri = input.uri
            val file = input.file
            val quitGuard = input.quitGuard

            val entity = input.entity
            val imageProcess = provider.getImageProcessor()
            // launch returns immediately and the block ends without a value, so the caller waits
            // for a callback; the job belongs to scope, not to the caller's coroutine.
            scope.launch(Dispatchers.IO) {
                uploader.upload(
                    taskId = id,
                    uri = uri,
                    outFile = file,
                    contentType = mimeType,
                    uploadConfig = Uploader.ConfigDefaults.getCommonConfig(uploader),
                    callBack = object : UploadCallback {
                        override fun onError(code: Int, cause: Throwable?) {
                            resumeWithFailure(
                                input,
                                this@ZipUploadTask.className,
                                code,
                                cause,
                                continuation
                            )
                            // Failure progress is recorded only after the continuation is handed
                            // over.
                            entity.putFailProgress(scope, progressTag, code)
                        }

                        override fun onProgress(progress: Float, maxProgress: Float) {
                            entity.putProgress(scope, progressTag, input, provider, progress, maxProgress)
                        }

                        override fun onSuccess(file: File, uploadResult: UploadResult?) {
                            if (uploadResult != null) {
                                // The message joins url and remoteId, e.g. u1 and r1 give
                                // nosKey:u1,picKey:r1.
                                resumeWithSuccess(
                                    input,
                                    this@ZipUploadTask.className,
                                    "nosKey:${uploadResult.url},picKey:${uploadResult.remoteId}",
                                    continuation,
                                    uploadResult
                                )
                                entity.putSuccessProgress(scope, progressTag)
                            } else {
                                // A null result is routed through onError with -9995, so caller
                                // and progress both see a failure.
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
