/*
 * Turns activity results into named events for the React Native side, and supplies the JS bridge
 * dispatcher that sends them. processOnActivityResult passes each result to generateResultPair,
 * which maps the request code and result code to an event name and a JSON payload. The event is
 * dispatched only when both are present. A single picked video is not reported directly: it is
 * sent to compression, and its result comes back later under request code 10003. When the attached
 * activity has a preload controller, onActivityAttached registers this module with the preload
 * service and can point a lazy dispatcher at that page's dispatcher.
 */
package com.netease.appcommon.rn

import android.app.Activity
import android.content.Intent
import app.ServiceFacade
import app.ServiceLocator
import app.bundle.RnFeatureFlags
import app.jsbridge.result.JsonUtils
import app.jsbridge2.JsBridgeRouter
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.annotations.ReactModule
import com.netease.appcommon.webview.dispatcher.IJSBridgeProvider
import com.netease.cheers.gallery.GalleryResponse
import com.netease.cheers.gallery.MediaInfo
import com.netease.cheers.gallery.SimpleMediaInfo
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.live.webcache.api.preload.rpcPreloader.IRpcPreloadApi
import com.netease.cloudmusic.module.reactnative.rpc.BetterNativeRpcModule
import com.netease.cloudmusic.network.INetworkService
import com.squareup.moshi.Types
import com.yalantis.ucrop.UCrop
import web.bridge.LazyJsBridgeDispatcher
import imagebrowser.ImageBrowserItem

/**
 * Registered with React Native under the name in the annotation; JavaScript finds the module by
 * that string, not by the Kotlin class name.
 */
@ReactModule(name = "NERCTNativeRPCModule")
class MoyiNativeRpcModule constructor(reactContext: ReactApplicationContext) : BetterNativeRpcModule(reactContext) {

    companion object {

        /**
         * Event name shared by the compressed-video branch (10003) and the gallery-picker branch,
         * so JavaScript listens for one event on both paths.
         */
        const val EVENT_SELECT_PHOTO_AND_VIDEO = "selectPhotoAndVideoResult"
        /**
         * Request code that routes a result into the GalleryResponse branch; the picker must be
         * launched with this value for its result to be handled here.
         */
        const val REQUEST_CODE_PHOTO_AND_VIDEO = 400001
    }

    /**
     * Returns null for an unknown request code and when a single video is forwarded to
     * compression. Otherwise it returns a pair whose parts stay null when the result code matches
     * no branch, such as a crop result other than OK or CANCELED; the caller then ignores it.
     */
    private fun generateResultPair(requestCode: Int, resultCode: Int, data: Intent?): Pair<String?, String?>? {
        var event: String? = null
        var res: String? = null
        when (requestCode) {
            // On success the path comes from UCrop's output URI. Without one it falls back to the
            // "picture" extra, then to an empty string.
            0 -> { // Crop Image
                val requestTag = data?.getStringExtra("request_tag")
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        val uri = if (data != null) UCrop.getOutput(data) else null
                        val imagePath = (if (uri != null) uri.path else data?.getStringExtra("picture")) ?: ""
                        event = "onFileImageResult"
                        res = JsonUtils.jsonStr(
                            "requestCode", requestCode,
                            "imagePath", imagePath,
                            "seq", requestTag ?: ""
                        )
                    }

                    // A cancel still sends the event, with an empty path, so the JS side waiting
                    // on that seq gets an answer.
                    Activity.RESULT_CANCELED -> {
                        event = "onFileImageResult"
                        res = JsonUtils.jsonStr(
                            "requestCode", requestCode,
                            "imagePath", "",
                            "seq", requestTag ?: ""
                        )
                    }

                    else -> {}
                }
            }

            // Same payload shape as the crop branch, but the path is read only from the "picture"
            // extra.
            1 -> { // select image
                val requestTag = data?.getStringExtra("request_tag")
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        val imagePath = data?.getStringExtra("picture") ?: ""
                        event = "onFileImageResult"
                        res = JsonUtils.jsonStr(
                            "requestCode", requestCode,
                            "imagePath", imagePath,
                            "seq", requestTag ?: ""
                        )
                    }

                    Activity.RESULT_CANCELED -> {
                        event = "onFileImageResult"
                        res = JsonUtils.jsonStr(
                            "requestCode", requestCode,
                            "imagePath", "",
                            "seq", requestTag ?: ""
                        )
                    }

                    else -> {}
                }
            }

            // Width and height default to 0 when the extras are absent or data is null; a cancel
            // reports an empty path with 0 by 0.
            2 -> { // take photo
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        var fileName = data?.getStringExtra("PICTURE")
                        var photoW = data?.getIntExtra("PICTURE_WIDTH", 0)
                        var photoH = data?.getIntExtra("PICTURE_HEIGHT", 0)
                        event = "onTakePictureResult"
                        res = JsonUtils.jsonStr(
                            "requestCode", requestCode,
                            "picturePath", fileName ?: "",
                            "pictureWidth", photoW ?: 0,
                            "pictureHeight", photoH ?: 0
                        )
                    }

                    Activity.RESULT_CANCELED -> {
                        event = "onTakePictureResult"
                        res = JsonUtils.jsonStr(
                            "requestCode", requestCode,
                            "picturePath", "",
                            "pictureWidth", 0,
                            "pictureHeight", 0
                        )
                    }

                    else -> {}
                }
            }

            // Reported whatever the result code is; -20 is sent when data is null or has no
            // "result" extra.
            3 -> { // pay
                val result = data?.getIntExtra("result", -20)
                val _result = result ?: -20
                event = "onPayFinish"
                res = JsonUtils.jsonStr(
                    "code", _result
                )
            }

            // Same as the pay branch, but under its own event name.
            5 -> { // Pay Auth Finished
                val result = data?.getIntExtra("result", -20)
                val _result = result ?: -20
                event = "onPayAuthFinished"
                res = JsonUtils.jsonStr(
                    "code", _result
                )
            }

            // Result of the compression started from the picker branch below. The compressed
            // MediaInfo is wrapped in a one-item list so the payload matches the picker's list
            // format.
            10003 -> {
                val _result: MediaInfo? = data?.getParcelableExtra("video_response")
                val _requestTag = data?.getStringExtra("requestTag")
                val _photoList = if (_result != null) {
                    listOf(_result)
                } else {
                    listOf<MediaInfo>()
                }
                val tag = _requestTag ?: ""

                var resultJson: String = ""
                // With no video in the intent, picResult stays an empty string rather than an
                // empty JSON array.
                if (_photoList.isNotEmpty()) {
                    val inList: MutableList<SimpleMediaInfo> = ArrayList(_photoList.size)
                    for (mi in _photoList) {
                        inList += SimpleMediaInfo.convert(mi)
                    }
                    // Moshi needs the parameterized List<SimpleMediaInfo> type to pick the element
                    // adapter; a raw List class would lose the element type.
                    val type = Types.newParameterizedType(MutableList::class.java, SimpleMediaInfo::class.java)
                    val adapter = ServiceLocator.getService(INetworkService::class.java).moshi.adapter<List<SimpleMediaInfo>>(type)
                    resultJson = adapter.toJson(inList)
                }

                event = EVENT_SELECT_PHOTO_AND_VIDEO
                res = JsonUtils.jsonStr(
                    "requestCode", requestCode,
                    "picResult", resultJson,
                    "requestTag", tag
                )
            } // SelectPhotoAndVideo

            10014 -> {
                val resultImages: List<ImageBrowserItem> = data?.getSerializableExtra("res_data") as ArrayList<ImageBrowserItem>
                val pathList = resultImages.map { imageBrowserItem ->
                    imageBrowserItem.path
                }
                // Paths are joined with commas, e.g. "/a.jpg" and "/b.jpg" give "/a.jpg,/b.jpg".
                val imagePath = pathList.joinToString(separator = ",")
                event = "onFileImageResult"
                // This branch reads its seq from "rpc_seq", not from "request_tag" as the crop and
                // select branches do.
                val reqSeq = data?.getStringExtra("rpc_seq") ?: ""
                res = JsonUtils.jsonStr(
                    "requestCode", requestCode,
                    "imagePath", imagePath,
                    "seq", reqSeq
                )
            }

            REQUEST_CODE_PHOTO_AND_VIDEO -> {
                val response = data?.getParcelableExtra<GalleryResponse>("response")
                val _photoList = response?.result
                // The label of the original request is echoed as requestTag, and it is passed to
                // compression so it carries over into the 10003 result.
                val tag = response?.request?.label ?: ""
                // Only a list of exactly one item of type 1 is diverted. Several items, or one
                // item of another type, fall through to the direct JSON reply.
                if (_photoList != null && _photoList.isNotEmpty() && isVideoType(_photoList)) {
                    val mediaTemp = _photoList.find {
                        it.type == 1
                    }
                    mediaTemp?.let {
                        // a single video goes through compression first; its result comes back as 10003
                        ServiceFacade.getService(IGalleryLaunch::class.java).launchVideoCompress4Msg(
                            mDispatcher.getActivity(),
                            it,
                            1,
                            10003,
                            tag
                        )
                        // Returning null sends no event now; JS hears back only when compression
                        // finishes.
                        return null
                    }
                }
                var resultJson: String = ""
                if (_photoList != null && _photoList.isNotEmpty()) {
                    val inList: MutableList<SimpleMediaInfo> = ArrayList(_photoList.size)
                    for (mi in _photoList) {
                        inList += SimpleMediaInfo.convert(mi)
                    }
                    val type = Types.newParameterizedType(MutableList::class.java, SimpleMediaInfo::class.java)
                    val adapter = ServiceLocator.getService(INetworkService::class.java).moshi.adapter<List<SimpleMediaInfo>>(type)
                    resultJson = adapter.toJson(inList)
                }

                event = EVENT_SELECT_PHOTO_AND_VIDEO
                res = JsonUtils.jsonStr(
                    "requestCode", requestCode,
                    "picResult", resultJson,
                    "requestTag", tag
                )
            } // Select Photo And Video

            else -> {
                return null
            }
        }

        return Pair(event, res)
    }

    /**
     * Example: one item of type 1 gives true, while two items of type 1 give false.
     */
    private fun isVideoType(photoList: List<MediaInfo>?): Boolean {
        return photoList != null && photoList.isNotEmpty() && photoList.size == 1 && photoList[0].type == 1
    }

    /**
     * With RN preload enabled, the bridge dispatcher is wrapped in LazyJsBridgeDispatcher, whose
     * inner dispatcher onActivityAttached may later replace.
     */
    override fun getJSBridgeDispatcher(): WebViewJSBridge {
        val rawDispatcher = ServiceLocator.getService(IJSBridgeProvider::class.java)
            .gen(JsBridgeRouter(this))
        return if (RnFeatureFlags.isRnPreloadEnabled()) {
            LazyJsBridgeDispatcher(rawDispatcher, this)
        } else {
            rawDispatcher
        }
    }

    override fun onActivityAttached(activity: Activity) {
        if (activity is MoyiRNActivity) {
            activity.preloadController?.let { preloadManager ->
                val containerId = preloadManager.cacheKey
                // The preload controller's cacheKey is the identifier that links this module to
                // the preloaded page's container and dispatcher.
                ServiceFacade.getService(IRpcPreloadApi::class.java).attachPageContainer(identify = containerId, container = this)
                val currentDispatcher = dispatcher
                // Only the lazy wrapper can be repointed; a plain dispatcher is left as it is.
                if (currentDispatcher is LazyJsBridgeDispatcher) {
                    val dispatcher = ServiceFacade.getService(IRpcPreloadApi::class.java).getPageDispatcher(identify = containerId)
                    currentDispatcher.setJsBridgeDispatcher(dispatcher)
                }
            }
        }
        // The superclass handling runs after any dispatcher swap above.
        super.onActivityAttached(activity)
    }

    override fun processOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val resPair = generateResultPair(requestCode, resultCode, data)
        // Both parts are checked because generateResultPair can return a pair of nulls when the
        // result code matches no branch.
        if (resPair?.first != null && resPair.second != null) {
            dispatcher.dispatchEvent(resPair.first!!, resPair.second!!)
        }
    }
}
