/*
 * Serves an authentication-photo request from web or RN pages in two steps. handleRequest keeps
 * the request in pendingMessage and opens the certification page with the requested size. A later
 * event carrying picturePath calls uploadPicture, which uploads the image and answers that kept
 * request with its URL, key and a hand-area box scaled to the picture. The request must arrive
 * before the event, because every answer is tied to pendingMessage. The picture size is kept in
 * fields so the upload callback can scale the box.
 */
package app.jsbridge.handlers

import app.jsbridge.event.WebType
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.appcommon.upload.ResFile
import com.netease.appcommon.upload.ResFilePublishDraftEntity
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler
import com.netease.cloudmusic.core.jsbridge.handler.JsEventListener
import com.netease.cloudmusic.core.publish.base.data.PublishResUploadResult
import com.netease.cloudmusic.core.publish.base.data.PublishResourceType
import com.netease.cloudmusic.core.router.RouterRequest
import org.json.JSONObject
import publish.upload.UploadListener
import publish.upload.Uploader

class AuthPhotoHandler(private val dispatcher: WebViewJSBridge) : BaseJsHandler(dispatcher), JsEventListener {

    /**
     * Set by handleRequest and read by the event path. It stays null until the first request, so
     * an event that comes earlier is answered with an error that carries no message.
     */
    private var pendingMessage: NativeRpcMessage? = null
    /**
     * Written by uploadPicture and read in its success callback, where the ratios become pixel
     * bounds.
     */
    private var pictureWidth = 0
    private var pictureHeight = 0

    // Hand area bounds (xMin, yMin, xMax, yMax) as fractions of the picture size
    private val handAreaRatios = doubleArrayOf(0.0, 0.0, 2.0 / 3.0, 1.0)

    override fun supports(webType: WebType?): Boolean = webType == WebType.H5 || webType == WebType.RN

    override fun onEvent(event: String?, params: String?) {
        try {
            // Malformed params throw here and land in the catch, which answers the kept request
            // with error 500.
            val data = JSONObject(params)
            // If picturePath is absent or JSON null, the call ends without any answer.
            if (!data.isNull("picturePath")) {
                val path = data.getString("picturePath")
                // Missing sizes default to 0, which makes every hand-area bound 0.
                val pictureWidth = data.optInt("pictureWidth", 0)
                val pictureHeight = data.optInt("pictureHeight", 0)

                if (path != null && path.isNotEmpty()) {
                    uploadPicture(path, pictureWidth, pictureHeight)
                } else {
                    bridge.callbackResponse(NativeRpcResult.factory.configError(pendingMessage, 500))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            bridge.callbackResponse(NativeRpcResult.factory.configError(pendingMessage, 500))
        }
    }

    override fun handleRequest(rpcMessage: NativeRpcMessage) {
        super.handleRequest(rpcMessage)
        // Kept so the later picture event can answer this call; a new request replaces an earlier
        // one that has not been answered yet.
        pendingMessage = rpcMessage

        val params = rpcMessage.params
        // -1 marks a size the caller did not give, and it is passed on to the certification page
        // as is.
        val width = params.optInt("width", -1)
        val height = params.optInt("height", -1)

        val request = RouterRequest(bridge.activity, RouterLinks.getUri(listOf("profile/certification")))
        request.from(2)
        request.putExtra("PICTURE_WIDTH", width)
        request.putExtra("PICTURE_HEIGHT", height)
        KRouter.route(request)
    }

    private fun uploadPicture(path: String, pictureWidth: Int, pictureHeight: Int) {
        // Copied into a local so the listener answers the request that was pending when this
        // upload began, even if pendingMessage changes later.
        val message = pendingMessage
        if (message == null) {
            bridge.callbackResponse(NativeRpcResult.factory.configError(null, 500))
            return
        }

        // Stored before the upload starts, so the success callback can read them when it scales
        // the ratios.
        this.pictureWidth = pictureWidth
        this.pictureHeight = pictureHeight

        val upLoadForSubmit = KRouter.getService(Uploader::class.java)
        upLoadForSubmit!!.upload(
            ResFilePublishDraftEntity(
                mutableListOf(ResFile(path, PublishResourceType.TYPE_IMAGE))
            ),
            object : UploadListener {
                override fun onProgress(current: Float, total: Float) {}

                override fun onSuccess(result: MutableMap<String, PublishResUploadResult>) {
                    var handAreaRatios = this@AuthPhotoHandler.handAreaRatios
                    if (handAreaRatios.size < 4) {
                        handAreaRatios = doubleArrayOf(0.0, 0.0, 0.0, 0.0)
                    }

                    // The result map is read with the same local path that was uploaded; a missing
                    // entry is answered as an error.
                    val uploadResult = result[path]
                    if (uploadResult != null) {
                        // Each bound is the stored size times its ratio, truncated by toInt. For a
                        // 900 by 1200 picture the box runs from (0, 0) to (600, 1200), and a width
                        // of 1000 gives xMax 666.
                        bridge.callbackResponse(
                            NativeRpcResult.factory.configSuccessWithData(
                                message,
                                "url",
                                uploadResult.url,
                                "nosKey",
                                uploadResult.nosKey,
                                "resourceId",
                                uploadResult.url,
                                "handAreaXmin",
                                (this@AuthPhotoHandler.pictureWidth * handAreaRatios[0]).toInt(),
                                "handAreaYmin",
                                (this@AuthPhotoHandler.pictureHeight * handAreaRatios[1]).toInt(),
                                "handAreaXmax",
                                (this@AuthPhotoHandler.pictureWidth * handAreaRatios[2]).toInt(),
                                "handAreaYmax",
                                (this@AuthPhotoHandler.pictureHeight * handAreaRatios[3]).toInt()
                            )
                        )
                    } else {
                        bridge.callbackResponse(NativeRpcResult.factory.configError(message, 500))
                    }
                }

                override fun onFailure() {
                    bridge.callbackResponse(NativeRpcResult.factory.configError(message, 500))
                }
            }
        )
    }
}
