/*
 * Uploads an audio file picked by URI: it is copied locally, sent through one async upload job on
 * the uploader's scope, and the remote fields are mapped into a PublishResUploadResult. The result
 * and finished progress are set on entity on the main dispatcher before the bridge is notified.
 * Exceptions escaping the launched coroutine are mapped to handleUploadFailure by the nested
 * handler; no duration, size or other metadata is added.
 */
package app.publish.upload

import android.net.Uri
import app.interceptor.BaseUploader
import app.publish.upload2.AudioUploadTask
import com.netease.cloudmusic.core.publish.base.data.PublishResUploadResult
import com.netease.cloudmusic.core.publish.base.data.PublishResourceType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import provider.PublishHost
import publish.FilePublishTask
import publish.PublishException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * 音频上传实现：负责上传并写入上传结果。
 */
internal class VoiceUploader(provider: PublishHost) : BaseUploader(provider) {
    override fun doUpload(uri: Uri) {
        // A null copy returns here, before any coroutine is launched.
        val localFile = copyToLocal(uri, PublishResourceType.TYPE_VOICE) ?: return
        val handler = VoiceUploadExceptionHandler()
        // The SupervisorJob parent leaves this coroutine's failure to the attached handler instead
        // of passing it upward.
        scope.launch(SupervisorJob() + handler) {
            val task = FilePublishTask(taskId, uri, localFile, uploadGuard, entity)
            entity.resetProgress(scope, "VoiceUploadJob")
            // Awaited right away, this single async runs in effect sequentially; its exception
            // rethrows at await and reaches the handler.
            val uploadDeferred = async {
                AudioUploadTask(
                    scope = scope,
                    provider = provider,
                    progressTag = "VoiceUploadJob"
                ).upload(task)
            }
            val uploadResult = PublishResUploadResult()
            val audioUpload = uploadDeferred.await()
            // remoteId is stored as picKey, url as nosKey and token as url.
            uploadResult.apply {
                picKey = audioUpload.remoteId
                nosKey = audioUpload.url
                url = audioUpload.token
                if (audioUpload.extras.isNotEmpty()) {
                    extraMap.putAll(audioUpload.extras)
                }
            }
            // Stored on the main thread before the bridge call, so onResourceUploadStart sees the
            // finished result.
            withContext(Dispatchers.Main.immediate) {
                entity.uploadResult = uploadResult
                entity.putFinishedProgress()
                publishBridge.onResourceUploadStart(taskId, entity)
            }
        }
    }

    private inner class VoiceUploadExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Any other exception is reported like a failed doUpload, with -9996; a null reason
            // gives an empty message.
            if (exception is PublishException) {
                handleUploadFailure(exception.getErrorCode(), exception.getReason()?.message ?: "")
            } else {
                // message.toString() yields the text "null" when the exception has no message.
                handleUploadFailure(-9996, exception.message.toString())
            }
        }
    }
}
