/*
 * Uploads one image picked by Uri and fills the entity's upload result. The image is copied
 * locally first. The upload, theme-color extraction and bounds decoding then run concurrently
 * inside one coroutine, and their results are merged into a PublishResUploadResult. That result is
 * published on the main thread. Any exception raised along the way goes to handleUploadFailure
 * through a custom exception handler.
 */
package app.publish.upload

import android.net.Uri
import app.interceptor.BaseUploader
import app.publish.upload2.BitmapSizeTask
import app.publish.upload2.ColorExtractTask
import app.publish.upload2.UploadTask
import com.netease.cloudmusic.core.publish.base.data.PublishResUploadResult
import com.netease.cloudmusic.core.publish.base.data.PublishResourceType
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import provider.PublishHost
import publish.FilePublishTask
import publish.PublishException

internal class ImageUploadHandler(provider: PublishHost) : BaseUploader(provider) {

    /**
     * Reads the image config at most once; a null config means theme color is off.
     */
    private val themeColorLazy = lazy {
        provider.getImgConfig()?.needGetThemeColor ?: false
    }

    private val checkThemeColorEnabled: Boolean
        get() {
            return themeColorLazy.value
        }


    override fun doUpload(uri: Uri) {
        // A null copy ends the upload here, and no coroutine is launched.
        val file = copyToLocal(uri, PublishResourceType.TYPE_IMAGE) ?: return
        // Any other exception is reported like a failed doUpload, with -9996.
        val handler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                if (exception is PublishException) {
                    val errorCode = exception.getErrorCode()
                    val error = exception.getReason()
                    // A missing reason is reported with an empty message.
                    handleUploadFailure(errorCode, error?.message ?: "")
                } else {
                    handleUploadFailure(-9996, exception.message.toString())
                }
            }
        }

        // The fresh SupervisorJob becomes this coroutine's parent, so the handler in the context
        // receives its uncaught failures. These include any failure that an await below rethrows
        // from an async child.
        scope.launch(SupervisorJob() + handler) {

            val task = FilePublishTask(taskId, uri, file, uploadGuard, entity)

            entity.resetProgress(scope, "ImageUploadJob")

            // All three jobs start here and run in parallel, so the total time is set by the
            // slowest one rather than by their sum.
            val uploadTask = async {
                UploadTask(scope, provider, "ImageUploadJob").uploadFile(task)
            }
            val prepareTask = async {
                ColorExtractTask(scope, provider, "ImageThemeColorJob").extractColor(task)
            }
            val decodeTask = async {
                BitmapSizeTask(scope, provider, "ImageMeasureJob").decodeBounds(task)
            }

            val uploadResUploadResult = PublishResUploadResult()

            val uploadResult = uploadTask.await()

            uploadResUploadResult.picKey = uploadResult.remoteId
            uploadResUploadResult.nosKey = uploadResult.url
            uploadResUploadResult.url = uploadResult.token
            if (uploadResult.extras.isNotEmpty()) {
                uploadResUploadResult.extraMap.putAll(uploadResult.extras)
            }

            // The color job runs either way. When the switch is off its result is dropped, but it
            // still must finish before the coroutine completes.
            if (checkThemeColorEnabled) {
                val colorHex = prepareTask.await()
                if (colorHex != null) {
                    uploadResUploadResult.extraMap[PublishResUploadResult.TAG_THEME_COLOR] = colorHex
                }
            }
            // A null decode result leaves width and height unset.
            decodeTask.await()?.let {
                uploadResUploadResult.height = it.outHeight
                uploadResUploadResult.width = it.outWidth
            }
            // Entity updates and the bridge callback happen on the main thread. Using immediate
            // avoids a redispatch if the code is already there.
            withContext(Dispatchers.Main.immediate) {
                entity.uploadResult = uploadResUploadResult
                entity.putFinishedProgress()
                publishBridge.onResourceUploadStart(taskId, entity)
            }
        }
    }

}
