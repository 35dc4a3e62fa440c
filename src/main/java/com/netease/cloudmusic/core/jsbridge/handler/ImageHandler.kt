/*
 * Serves the RN page's "image" call by opening the gallery, either to pick one image or to pick
 * and crop it to a requested aspect ratio, and answers the call when the "onFileImageResult" event
 * comes back. handleRequest parks each message in pendingPickRequests under its seq string and
 * gives the same string to the chooser as its tag. onEvent looks that seq up, and sendResult
 * answers the call and removes the entry, so each request is answered at most once. Upload
 * callbacks are forwarded to the page as "file" module events, not as answers.
 */
package com.netease.cloudmusic.core.jsbridge.handler

import android.annotation.SuppressLint
import app.ServiceFacade
import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.JsonUtils
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import app.log2.DebugLog
import app.util4.DisplayUtils
import publish.upload.Uploader
import com.netease.cloudmusic.core.gallery.ChooserOptions
import com.netease.cloudmusic.core.gallery.IGallery
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.yalantis.ucrop.UCrop
import org.json.JSONException
import org.json.JSONObject

class ImageHandler(dispatcher: WebViewJSBridge) : LegacyModuleHandler(dispatcher) {
    override fun supports(webType: WebType) = webType == WebType.RN

    override fun registerHandlers() {
        mHandlerClassMap["image"] = PickImageHandler::class.java
    }

    override fun registerEventHandlers() {
        mReceiverClassMap["onFileImageResult"] = arrayOf(PickImageHandler::class.java)
    }

    inner class PickImageHandler(private val dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher), JsEventListener, Uploader.Listener {

        /**
         * Requests waiting for a gallery result, keyed by the seq string; handleRequest adds
         * entries and only sendResult removes them.
         */
        private var pendingPickRequests: MutableMap<String, NativeRpcMessage> = mutableMapOf()

        /**
         * Does nothing when seq has no pending request, which drops late or repeated results;
         * results are passed on as alternating key and value arguments.
         */
        private fun sendResult(seq: String, vararg results: Any) {
            val originMessage = pendingPickRequests[seq] ?: return
            pendingPickRequests.remove(seq)
            val result = NativeRpcResult.configSuccessWithData(originMessage, *results)
            dispatcher.callbackResponse(result)
        }

        override fun supports(webType: WebType): Boolean = webType == WebType.RN

        override fun onUploadSuccess(uploadId: String, path: String, url: String, nosKey: String, resourceId: String) {
            mDispatcher.dispatchRequest(NativeRpcMessage.configEvent(
                "file",
                "fileUploadSuccess",
                JsonUtils.jsonStr("uploadId", uploadId, "path", path, "url", url, "nosKey", nosKey, "resourceId", resourceId)
            ))
        }

        override fun onUploadFailure(uploadId: String, path: String, message: String) {
            mDispatcher.dispatchRequest(NativeRpcMessage.configEvent(
                "file",
                "fileUploadFailure",
                JsonUtils.jsonStr("uploadId", uploadId, "path", path, "message", message)
            ))
        }

        @SuppressLint("CheckResult")
        override fun onEvent(event: String?, params: String?) {
            try {
                val json = JSONObject(params)
                val seq: String = if(json.isNull("seq")) "" else json.getString("seq")
                // A missing seq becomes the empty key, and results for unknown seqs are ignored
                // without any response.
                if(pendingPickRequests[seq] == null) return
                // An absent or null imagePath means the user cancelled; an empty one is reported
                // as failed.
                if (!json.isNull("imagePath")) {
                    val imagePath = json.getString("imagePath")
                    if (imagePath.isEmpty()) sendResult(seq, "status", "failed")
                    else sendResult(seq, "status", "success", "imagePath", imagePath)
                }else {
                    sendResult(seq, "status", "cancel")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                // With no parsable seq the cancel goes out under the empty key, so sendResult
                // drops it unless a request is pending there.
                sendResult("", "status", "cancel")
            }
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            // Stored before the gallery launches so the later result event can find the original
            // message.
            pendingPickRequests[rpcMessage.seq.toString()] = rpcMessage

            // A missing ratio becomes -1, so any value not above zero takes the plain single-pick
            // branch with request code 1.
            val ratio = rpcMessage.params.optDouble("ratio", -1.0).toFloat()
            val isFullScreen = rpcMessage.params.optBoolean("isFullScreen")
            val isGifCrop = rpcMessage.params.optBoolean("isGifCrop", true)
            DebugLog.logDebug("lihua", "ratio:$ratio | isFullScreen:$isFullScreen")

            if (ratio > 0) {
                val options = UCrop.Options()
                val width = DisplayUtils.getScreenWidthFor(mDispatcher.activity)
                val height = DisplayUtils.getContextHeight(mDispatcher.activity)
                // Full screen crops to the screen's own shape and ignores ratio: a 1080 by 2160
                // screen gives aspect 1 to 2 and at most 1080 by 2160 pixels.
                if (isFullScreen) {
                    options.withAspectRatio(1f, height.toFloat() / width)
                    options.withMaxResultSize(width, height)
                } else {
                    // Otherwise ratio is width over height: ratio 2 on a 1080-wide screen gives
                    // aspect 1 to 0.5 and at most 1080 by 540 pixels.
                    options.withAspectRatio(1f, 1f / ratio)
                    options.withMaxResultSize(width, (width * 1.0f / ratio).toInt())
                }

                val chooserOptions = ChooserOptions.withCrop(
                    options,
                    isGifCrop
                ).setTag(rpcMessage.seq.toString())

                ServiceFacade.getService(IGallery::class.java)!!.launch(
                    mDispatcher.activity,
                    chooserOptions,
                    0
                )
            } else {
                val chooserOptions = ChooserOptions.create()
                    .setMaxCount(1)
                    .setTag(rpcMessage.seq.toString())
                ServiceFacade.getService(IGallery::class.java)!!
                    .launch(mDispatcher.activity, chooserOptions, 1)
            }
        }
    }

    companion object {
        @JvmStatic
        var uploader: Uploader? = null
    }
}
