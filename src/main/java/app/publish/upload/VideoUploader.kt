/*
 * Uploads a video picked by URI: the file is first copied locally, then the upload and the
 * metadata extraction run as two concurrent async jobs inside one coroutine on the uploader's
 * scope. The remote fields and any known width, height, orientation, duration and file size are
 * merged into one PublishResUploadResult. That result is stored on entity on the main dispatcher
 * before the bridge is notified. Any exception escaping the launched coroutine goes to the nested
 * handler, which maps it to handleUploadFailure.
 */
package app.publish.upload

import android.net.Uri
import app.interceptor.BaseUploader
import app.publish.upload2.VideoInfoTask
import app.publish.upload2.VideoUploadTask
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
 * 视频上传实现：负责抽元信息、上传并写入上传结果。
 */
internal class VideoUploader(provider: PublishHost) : BaseUploader(provider) {

    override fun doUpload(uri: Uri) {
        // A null copy returns here, before any coroutine is launched.
        val localFile = copyToLocal(uri, PublishResourceType.TYPE_VIDEO) ?: return
        val handler = VideoUploadExceptionHandler()
        // With a SupervisorJob as parent, this coroutine's own failure is not passed upward, so
        // the attached handler receives it; a failing async child cancels its sibling and this
        // coroutine.
        scope.launch(SupervisorJob() + handler) {
            val task = FilePublishTask(taskId, uri, localFile, uploadGuard, entity)
            entity.resetProgress(scope, "VideoUploadJob")
            // Upload and measurement start together on the same task; the upload is awaited first,
            // so its failure surfaces before the measurement is read.
            val uploadDeferred = async {
                VideoUploadTask(
                    scope = scope,
                    provider = provider,
                    progressTag = "VideoUploadJob"
                ).upload(task)
            }
            val measureDeferred = async {
                VideoInfoTask(
                    scope = scope,
                    provider = provider,
                    progressTag = "VideoMeasureJob"
                ).extractVideoInfo(task)
            }
            val uploadResult = PublishResUploadResult()
            val remote = uploadDeferred.await()
            // Remote fields land under other names: remoteId becomes picKey, url becomes nosKey,
            // token becomes url.
            uploadResult.apply {
                picKey = remote.remoteId
                nosKey = remote.url
                url = remote.token
                if (remote.extras.isNotEmpty()) {
                    extraMap.putAll(remote.extras)
                }
            }
            // A null measurement skips all metadata, the file size included.
            measureDeferred.await()?.let { info ->
                val width = info.videoWidth
                val height = info.videoHeight
                val orientation = info.orientation
                val duration = info.duration
                // -1 marks an unknown value; both sides must be known, so 1920 by -1 leaves width
                // and height unset.
                if (width != -1 && height != -1) {
                    uploadResult.apply {
                        this.width = width
                        this.height = height
                    }
                }
                uploadResult.extraMap.apply {
                    if (orientation != -1) {
                        put(PublishResUploadResult.TAG_ORIENTATION, orientation)
                    }
                    if (duration != -1L) {
                        put(PublishResUploadResult.TAG_DURATION, duration)
                    }
                    // A failing length() is swallowed so a size lookup cannot fail an upload that
                    // already succeeded.
                    runCatching {
                        put(PublishResUploadResult.TAG_SIZE, localFile.length())
                    }
                }
            }
            // Result, finished progress and bridge call run on the main thread in this order, so
            // entity already holds its result when onResourceUploadStart receives it.
            withContext(Dispatchers.Main.immediate) {
                entity.uploadResult = uploadResult
                entity.putFinishedProgress()
                publishBridge.onResourceUploadStart(taskId, entity)
            }
        }
    }

    private inner class VideoUploadExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Any other exception is reported like a failed doUpload, with -9996.
            if (exception is PublishException) {
                handleUploadFailure(exception.getErrorCode(), exception.getReason()?.message ?: "")
            } else {
                // message.toString() turns a null message into the text "null".
                handleUploadFailure(-9996, exception.message.toString())
            }
        }

    }
}
