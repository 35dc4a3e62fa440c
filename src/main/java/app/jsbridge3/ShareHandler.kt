/*
 * Handles the "share" JS bridge action for H5 and RN pages. It gathers title, text, URL, image URL
 * and type into a ShareContent2, maps the numeric channel to a platform key, and shares through
 * the activity's share extension once write-storage permission is granted. Image data comes either
 * as a Base64 string in the request or from a transfer task's memory storage for the same seq.
 * When present, the data is decoded and written to a file on an IO coroutine. Otherwise, the image
 * URL is loaded into a bitmap and saved, except for overseas platforms. For WeChat targets the
 * saved path becomes a content URI, and an incoming "share" event replies with an error against
 * the last seq.
 */
package app.jsbridge3

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.res.R
import app.storage.CacheManager
import app.transfer.MemoryStorage
import app.transfer.TransferTask
import app.util4.FileUtils2
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.appcommon.permission.CheersPermission
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler
import com.netease.cloudmusic.core.jsbridge.handler.JsEventListener
import com.netease.cloudmusic.share.framework.IShareService
import com.netease.cloudmusic.share.framework.ShareContent2
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.PermissionCallback
import org.json.JSONObject
import app.ServiceFacade
import webshare.isOverseasPlatform
import webshare.share
import java.io.File
import java.io.IOException

/**
 * 代码说明：基于LegacyModuleHandler的分享handler
 * 所属业务：native功能处理
 */
class ShareHandler(dispatcher: WebViewJSBridge) : LegacyModuleHandler(dispatcher) {
    override fun supports(webType: WebType): Boolean {
        return webType == WebType.H5 || webType == WebType.RN
    }

    override fun registerHandlers() {
        mHandlerClassMap["share"] = ShareRequestHandler::class.java
    }

    override fun registerEventHandlers() {
        mReceiverClassMap["share"] =
            arrayOf<Class<out BaseJsHandler?>>(
                ShareRequestHandler::class.java
            )
    }

    internal class ShareRequestHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher),
        JsEventListener {
        /**
         * The seq of the latest handle call, used by onEvent for its error reply. It is 0 until
         * the first request.
         */
        private var mLastSeq:Long = 0
        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN
        }

        override fun onEvent(event: String?, params: String?) {
            mDispatcher.callbackJsonError(params, mLastSeq, null)
        }

        override fun handle(param: JSONObject?, seq: Long, objectId: String?) {
            mLastSeq = seq

            val content = ShareContent2()
            // optString and optInt never throw on missing keys. With a null param, every field is
            // null and type falls back to 0.
            content.title = param?.optString("title")
            content.desc = param?.optString("text")
            content.webpageUrl = param?.optString("url")
            content.imageUrl = param?.optString("imageUrl")
            content.type = param?.optInt("type") ?: 0

            // Both a null param (1) and a missing key (optInt's 0) end up as "wxsession", since
            // channelToPlatform only maps 2 through 5 to other values.
            val channel = param?.optInt("channel") ?: 1
            val platform = channelToPlatform(channel)

            // 有数据接收器时取其中存放的数据，否则直接使用传入的字符串
            var imageData: String? = null
            if (param != null) {
                val rawData = param.optString("imageData")
                if (rawData != null) {
                    // When a receiver is registered for this seq, rawData is used as a key into
                    // its storage. A stored value that is not a String leaves imageData null, so
                    // sharing falls back to the image URL path.
                    val receiver = pendingRequests?.get(seq)
                    if (receiver != null) {
                        val storedData = receiver.getStoredData(rawData)
                        if (storedData is String) {
                            imageData = storedData
                        }
                    } else {
                        imageData = rawData
                    }
                }
            }

            // The task is only built here. It runs from the permission callback below and captures
            // content, platform, imageData, seq and objectId.
            val shareTask = Runnable {
                if (TextUtils.isEmpty(imageData)) {
                    // For overseas platforms, or when there is no image URL, sharing starts at
                    // once with no local image file.
                    if(!isOverseasPlatform(platform) && !TextUtils.isEmpty(content.imageUrl)){
                        ServiceFacade.getService(IImage::class.java).loadImage(content.imageUrl,object :IImage.ImageLoadCallback(this@ShareRequestHandler){
                            override fun onBitmapLoaded(
                                bitmap: Bitmap?,
                                bitmapFactory: PlatformBitmapFactory?,
                                executorSupplier: ExecutorSupplier?
                            ) {
                                super.onBitmapLoaded(bitmap, bitmapFactory, executorSupplier)

                                // A null bitmap is replaced by a 1x1 ALPHA_8 bitmap, so a file is
                                // still written and imagePath is still set before sharing.
                                val shareBmp = bitmap?:Bitmap.createBitmap(1,1, Bitmap.Config.ALPHA_8)

                                val shareImagePath = buildImagePath();
                                FileUtils2.saveBitmap(shareBmp,shareImagePath)
                                content.imagePath = toShareUri(shareImagePath,platform)
                                shareNow(content, platform)
                            }

                        })

                    }else{
                        shareNow(content, platform)

                    }
                } else {
                    //传入了图片数据
                    mDispatcher.getFragment().viewLifecycleOwner.lifecycleScope.launch {
                        val result =
                            withContext(Dispatchers.IO.plus(CoroutineName("jsbridge_share_save_image"))) {
                                try {
                                    // Base64.decode throws IllegalArgumentException on malformed
                                    // input. That exception is caught below, so bad data leads to
                                    // the 500 reply instead of a crash.
                                    val bytes = Base64.decode(imageData, Base64.DEFAULT)
                                    val shareImagePath = buildImagePath();
                                    FileUtils2.writeBytesToFile(shareImagePath, bytes)
                                    content.imagePath = toShareUri(shareImagePath, platform)

                                    true
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                    false
                                } catch (e: IllegalArgumentException) {
                                    e.printStackTrace()
                                    false
                                }
                            }
                        // After withContext returns, execution is back on the lifecycle scope's
                        // main dispatcher, where shareNow runs.
                        if (result) {
                            shareNow(content, platform)
                        } else {
                            // 500 is sent when decoding the data or writing the decoded bytes fails.
                            mDispatcher.callbackErrorCode(
                                500,
                                seq,
                                objectId
                            )
                        }
                    }

                }
            }

            val activity = mDispatcher.activity
            // If the activity is not a FragmentActivity, or the permission is not granted,
            // onSuccess never runs and nothing is shared or replied.
            if (activity is FragmentActivity) {
                CheersPermission.launch(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    object : PermissionCallback {
                        override fun onSuccess() {
                            shareTask.run()
                        }
                    })
            }
        }

        /**
         * Gives every incoming data entry an in-memory storage under its key, which handle later
         * reads through getStoredData.
         */
        override fun onRequestStarted(dataReceiver: TransferTask) {
            for (entry in dataReceiver.getDataInfos().entries) {
                dataReceiver.putStorage(entry.key, MemoryStorage())
            }
        }

        /**
         * For example, 5 gives "facebook", while 1, 0 or 7 fall to the default "wxsession".
         */
        private fun channelToPlatform(channel: Int): String {
            var result = "wxsession"
            when (channel) {
                2 -> {
                    result = "wxtimeline"
                }
                3 -> {
                    result = "qq"
                }
                4 -> {
                    result = "qzone"
                }
                5 -> {
                    result =  "facebook"
                }
                else -> {
                }
            }
            return result
        }

        private fun shareNow(content: ShareContent2, platform: String) {
            mDispatcher.activity.share(platform, content)
        }

        /**
         * Only for the two WeChat platforms and a live activity, it checks install state through
         * the "wxsession" platform info for both. It then returns a content URI string with a read
         * grant to the WeChat package. In every other case the plain file path is returned
         * unchanged.
         */
        private fun toShareUri(shareImagePath: String, platform: String ): String {
            var path = shareImagePath
            val activity = mDispatcher.activity
            if (activity != null && !activity.isFinishing
                && (platform == "wxsession" || platform == "wxtimeline")
            ) {
                val platformInfo = ServiceFacade.getService(IShareService::class.java)
                    .getPlatformInfo("wxsession")
                if (platformInfo.isInstalled(activity)) {
                    val contentUri = FileProvider.getUriForFile(
                        activity, activity.getString(R.string.file_provider_authorities),
                        File(path)
                    )
                    activity.grantUriPermission(
                        "com.tencent.mm",
                        contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                    path = contentUri.toString()
                }
            }
            return path
        }

        private fun buildImagePath(): String {
            var shareImagePath = ""
            // Above Android 10 (Q), the file goes under CacheManager's "Laike" directory after the
            // "SdcardRoot" directory and its parent are ensured. On Q and below, it goes into the
            // app's external Pictures directory.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                val scopedShareDirPath =
                    CacheManager.getDirPath("SdcardRoot")
                // The parent is ensured before the directory itself, so each level exists before
                // its child is created.
                FileUtils2.ensureDirectory(File(scopedShareDirPath).parent)
                FileUtils2.ensureDirectory(CacheManager.getDirPath("SdcardRoot"))
                FileUtils2.ensureDirectory(CacheManager.getDirPath("Laike"))
                shareImagePath =
                    CacheManager.getDirPath("Laike") + File.separator + System.currentTimeMillis() + "_image.jpg"

            } else {
                val dir = mDispatcher.getActivity()
                    .getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                shareImagePath = dir?.absolutePath + File.separator + System.currentTimeMillis() + "_image.jpg"
            }
            return shareImagePath
        }
    }

    companion object
}
