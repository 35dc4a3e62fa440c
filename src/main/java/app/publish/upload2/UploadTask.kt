/*
 * Uploads a file task's file through the host's uploader and suspends until an upload callback
 * answers. A missing progress tag (-6998) or a non-file input (-6999) resumes the caller at once
 * with an exception. Otherwise an IO coroutine in the shared scope calls upload with the task id,
 * URI, file, a JPEG MIME type, the video config and the task's quitGuard. Each callback resumes
 * the continuation and updates the task entity: success or fail progress, or intermediate progress
 * values.
 */
package app.publish.upload2

import app.interceptor.UploadCallback
import app.interceptor.UploadResult
import app.interceptor.Uploader
import kotlinx.coroutines.Dispatchers
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import provider.PublishHost
import publish.FilePublishTask
import publish.PublishTask

class UploadTask(
    scope: CoroutineScope,
    provider: PublishHost,
    progressTag: String
) : BaseMediaTask<UploadResult>(scope, provider, progressTag) {

    companion object {
        /**
         * Reading uploader forces the Lazy; the first read calls getUploadConfig and later reads
         * reuse that value.
         */
        private val Lazy<Uploader>.uploader: Uploader
            get() = value
    }

    /**
     * Every upload from this class declares this MIME type.
     */
    private val mimeType = "image/jpeg"

    /**
     * The upload job is launched in scope rather than as a child of this call, so it is not
     * cancelled along with the suspended caller.
     */
    suspend fun uploadFile(
        input: PublishTask
    ): UploadResult = suspendCancellableCoroutine { ctn ->
        if (!isProgressTagValid(input)) {
            resumeWithFailure(
                input,
                className,
                -6998,
                java.lang.IllegalArgumentException("$className tag 未设置~"),
                ctn
            )
            // The continuation is already resumed, so the block must end here without starting an
            // upload.
            return@suspendCancellableCoroutine
        }

        if (input !is FilePublishTask) {
            resumeWithFailure(
                input,
                className,
                -6999,
                java.lang.IllegalArgumentException("$className input 类型错误~"),
                ctn
            )
            return@suspendCancellableCoroutine
        }

        // getUploadConfig runs on the IO coroutine and only once, shared by upload and
        // getVideoConfig.
        val lazyUploader = lazy { provider.getUploadConfig() }
        val taskId = input.taskId
        val path = input.uri
        val file = input.file
        val canceller = input.quitGuard
        val entity = input.entity
        scope.launch(Dispatchers.IO) {
            lazyUploader.uploader.upload(taskId, path, file,
                mimeType, lazyUploader.uploader.getVideoConfig(),
                object : UploadCallback {
                    override fun onSuccess(
                        file: File, result: UploadResult?
                    ) {
                        if (result != null) {
                            // The caller is resumed first and the success progress is posted after
                            // it.
                            resumeWithSuccess(
                                input,
                                className,
                                "nosKey:${result.url},picKey:${result.remoteId}",
                                ctn,
                                result
                            )
                            entity.putSuccessProgress(scope, progressTag)
                        } else {
                            // A success without a result becomes error code -9995, so the caller
                            // gets a PublishException and fail progress is recorded.
                            onError(
                                -9995,
                                java.lang.IllegalArgumentException("uploadResult 异常~")
                            )
                        }
                    }

                    override fun onError(
                        code: Int,
                        throwable: Throwable?
                    ) {
                        // The throwable may be null, in which case the failure is reported with an
                        // empty message.
                        resumeWithFailure(
                            input,
                            className,
                            code,
                            throwable,
                            ctn
                        )
                        entity.putFailProgress(scope, progressTag, code)
                    }

                    // The raw progress and total values are passed on unchanged, together with the
                    // task and host.
                    override fun onProgress(progress: Float, total: Float) {
                        // 上传进度转换总进度
                        entity.putProgress(
                            scope,
                            progressTag,
                            input,
                            provider,
                            progress,
                            total
                        )
                    }
                }, canceller)
        }
    }
}
