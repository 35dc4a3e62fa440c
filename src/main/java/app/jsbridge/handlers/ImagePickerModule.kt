/*
 * Lets H5 and RN pages pick one image, optionally cropped, and get back its uploaded url and
 * nosKey. The "image" request is stored by its seq, and the image browser is launched with that
 * seq as the request id. The picked file arrives later as an "onFileImageResult" event carrying
 * the same seq. That event is handled by the same inner handler class, which downscales large
 * images on a worker thread and uploads the file. The upload callbacks then answer the stored
 * request. The shared seq-to-request map is what links the request, the event and the upload.
 */
package app.jsbridge.handlers

import android.annotation.SuppressLint
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.ServiceLocator
import app.ThreadUtils
import imagebrowser.ImageBrowserParams
import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import app.log2.DebugLog
import app.media.BitmapDecoder
import app.media.MediaStoreUtils
import app.upload.UploadHelper
import app.util4.DisplayUtils
import app.util4.FileUtils2
import com.netease.appcommon.picker.ImageLauncher
import com.netease.appcommon.upload.ResFile
import com.netease.appcommon.upload.ResFilePublishDraftEntity
import com.netease.appservice.router.KRouter
import com.netease.cloudmusic.core.gallery.ChooserOptions
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.JsEventListener
import com.netease.cloudmusic.core.publish.base.data.PublishResUploadResult
import com.netease.cloudmusic.core.publish.base.data.PublishResourceType
import com.netease.cloudmusic.image.browser.strategy.CropInfo
import com.yalantis.ucrop.UCrop
import java.io.File
import org.json.JSONException
import org.json.JSONObject
import publish.upload.UploadListener
import publish.upload.Uploader

class ImagePickerModule(dispatcher: WebViewJSBridge) : LegacyModuleHandler(dispatcher) {
    // Pending requests by seq, shared by every handler instance of this module
    private var mMap: MutableMap<String, NativeRpcMessage> = LinkedHashMap()

    override fun release() {
    }
    override fun supports(webType: WebType): Boolean {
        return webType == WebType.RN || webType == WebType.H5
    }

    /**
     * Maps the "image" method to the inner handler, which opens the picker.
     */
    override fun registerHandlers() {
        mHandlerClassMap["image"] = ImagePickerJsHandler::class.java
    }

    /**
     * Sends the picker's result event to the same inner handler class, which finds the pending
     * request through the shared map.
     */
    override fun registerEventHandlers() {
        mReceiverClassMap["onFileImageResult"] = arrayOf(ImagePickerJsHandler::class.java)
    }

    /**
     * Serves three roles: it handles the request, listens for the picker event and receives upload
     * callbacks, passing itself as the upload listener.
     */
    inner class ImagePickerJsHandler(private val dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher), JsEventListener, UploadHelper.UploadCallback {

        override fun supports(webType: WebType): Boolean {
            return webType == WebType.RN || webType == WebType.H5
        }

        // Downscales the image into the cache folder, then uploads it on the main thread
        private fun scaleImageAndPost(imagePath: String, uploadId: String, seq: String) {
            // Starts as the original path, so the unscaled image is uploaded if decoding or saving
            // fails.
            var resultPath = imagePath
            BitmapDecoder.decodeSampleBitmap(imagePath, 2000)?.let { bitmap ->
                val dir = File(bridge.activity.cacheDir.absolutePath + File.separator + "imagePicker")
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                // The scaled copy is written as a JPEG at quality 80 to
                // cacheDir/imagePicker/<uploadId>.jpg.
                FileUtils2.saveBitmapWithQuality(bitmap, 80, dir.absolutePath + File.separator + "$uploadId.jpg")?.let { result ->
                    if(result.exists()){
                        resultPath = MediaStoreUtils.toFileUrl(result.absolutePath)
                    }
                }
            }
            // This method runs on the worker thread submitted from onEvent, so the upload is
            // posted back to the main handler.
            ThreadUtils.getMainHandler().post {
                uploadIfActive(seq, resultPath)
            }
        }

        private fun uploadIfActive(seq: String, path: String) {
            // If the activity is gone or finishing, no upload starts and the request gets no
            // answer.
            if (bridge.activity != null && !bridge.activity.isFinishing) {
                uploadImage(dispatcher.activity, seq, path, this)
            }
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            // Keyed by the seq string, so the event and the upload callbacks, which carry the seq
            // as text, can find this request.
            mMap[rpcMessage.seq.toString()] = rpcMessage
            // The default of -1 selects the plain picker; any positive ratio enables cropping.
            val ratio = rpcMessage.params.optDouble("ratio", -1.0).toFloat()
            val isFullScreen = rpcMessage.params.optBoolean("isFullScreen")
            val isGifCrop = rpcMessage.params.optBoolean("isGifCrop", true)
            DebugLog.logDebug("jdoe", "ratio:$ratio | isFullScreen:$isFullScreen")
            // For example, ratio 2 on a 1080-wide screen gives aspect 1:0.5 and a maximum size of
            // 1080x540. In full-screen mode the screen's own aspect is used, and the ratio only
            // has to be positive.
            if (ratio > 0) {
                val optionsCrop = UCrop.Options()
                val width = DisplayUtils.getScreenWidthFor(bridge.activity)
                val height = DisplayUtils.getContextHeight(bridge.activity)
                if (isFullScreen) {
                    optionsCrop.withAspectRatio(1f, height.toFloat() / width)
                    optionsCrop.withMaxResultSize(width, height)
                } else {
                    optionsCrop.withAspectRatio(1f, 1f / ratio)
                    optionsCrop.withMaxResultSize(width, (width * 1.0f / ratio).toInt())
                }
                val options = ChooserOptions.forCrop(optionsCrop, isGifCrop).setRequestId(rpcMessage.seq.toString())
                val params = ImageBrowserParams(4)
                val cropInfo = CropInfo()
                cropInfo.optBundle = options.toBundle()
                cropInfo.opt = optionsCrop
                params.cropInfo = cropInfo
                // Without a FragmentActivity nothing is launched, and the request stays stored
                // with no answer.
                if (bridge.activity != null && bridge.activity is FragmentActivity) {
                    ServiceLocator.getService(ImageLauncher::class.java).launch(bridge.activity as FragmentActivity, params, rpcMessage.seq.toString())
                }
            } else {
                // Without cropping, selection is limited to a single image.
                val options = ChooserOptions
                    .create()
                    .setSelectCount(1)
                    .setRequestId(rpcMessage.seq.toString())
                val params = ImageBrowserParams(3)
                val cropInfo = CropInfo()
                cropInfo.optBundle = options.toBundle()
                params.cropInfo = cropInfo
                params.maxCount = 1
                if (bridge.activity != null && bridge.activity is FragmentActivity) {
                    ServiceLocator.getService(ImageLauncher::class.java).launch(bridge.activity as FragmentActivity, params, rpcMessage.seq.toString())
                }
            }
        }

        /**
         * Each request is removed before it is answered, so it is answered at most once, and a seq
         * with no stored request is ignored.
         */
        private fun sendResult(seq: String, vararg parameters: Any) {
            val message: NativeRpcMessage = mMap[seq] ?: return
            mMap.remove(seq)
            dispatcher.callbackResponse(NativeRpcResult.configSuccessWithData(message, *parameters))
        }

        /**
         * id is the seq passed as code to uploadImage, so this looks up the request that started
         * the pick.
         */
        override fun onUploadSuccess(id: String, path: String, url: String, nosKey: String, resourceId: String) {
            bridge.callbackResponse(NativeRpcResult.configSuccessWithData(mMap[id], "url", url, "nosKey", nosKey))
        }

        @SuppressLint("CheckResult")
        override fun onEvent(event: String?, params: String?) {
            try {
                val jsonData = JSONObject(params)
                // Only the first comma-separated path is used, e.g. "a.jpg,b.jpg" gives "a.jpg";
                // an empty path answers the request with status "failed".
                val imagePath = jsonData.optString("imagePath").split(",").firstOrNull().orEmpty()
                val seq = jsonData.optString("seq").orEmpty()
                if (imagePath.isEmpty()) {
                    sendResult(seq, "status", "failed")
                    return
                }
                // The timestamp id is used only as the file name of the scaled copy.
                val uploadId = "image_${System.currentTimeMillis()}"
                val dimension = BitmapDecoder.decodeBitmapDimensions(imagePath)
                // If either side is over 2000, e.g. 3000x1500, the image is scaled off the main
                // thread; otherwise it is uploaded as picked.
                if (dimension.first > 2000 || dimension.second > 2000) {
                    ThreadUtils.submitRunnable { scaleImageAndPost(imagePath, uploadId, seq) }
                } else {
                    uploadImage(dispatcher.activity, seq, imagePath, this)
                }
            } catch (exception: JSONException) {
                exception.printStackTrace()
                sendResult("", "status", "cancel")
            }
        }

        /**
         * A failed upload is still sent as a success result, with empty url and nosKey.
         */
        override fun onUploadFailed(id: String, path: String, message: String) {
            bridge.callbackResponse(NativeRpcResult.configSuccessWithData(mMap[id], "url", "", "nosKey", ""))
        }
    }

    companion object {
        /**
         * code carries the request seq through to the callbacks. Success is reported only when the
         * upload result map has an entry keyed by filePath, and that entry's picKey is passed as
         * resourceId.
         */
        private fun uploadImage(context: Context?, code: String, filePath: String, listener: UploadHelper.UploadCallback?) {
            val uploadListener = object : UploadListener {
                override fun onProgress(current: Float, total: Float) {
                }
                override fun onSuccess(resResult: MutableMap<String, PublishResUploadResult>) {
                    val resource = resResult[filePath]
                    resource?.let {
                        listener?.onUploadSuccess(code, filePath, it.url, it.nosKey, it.picKey)
                    }
                }

                override fun onFailure() {
                    listener?.onUploadFailed(code, filePath, "uploadFailed")
                }
            }
            KRouter.getService(Uploader::class.java).upload(
                ResFilePublishDraftEntity(mutableListOf(ResFile(filePath, PublishResourceType.TYPE_IMAGE))), uploadListener)
        }
    }
}
