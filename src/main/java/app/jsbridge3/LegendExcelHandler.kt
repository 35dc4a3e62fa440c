/*
 * Registers two JS bridge actions for H5 and RN pages: one opens a share dialog built from fields
 * the page sends, and the other downloads a spreadsheet from a page-given URL and passes it to the
 * system share chooser. The outer handler maps each action name to a handler class. It also
 * registers the share-dialog handler as an event receiver under "legendShow", so a later event is
 * answered with an error against the seq saved by the most recent handle call. The download path
 * deletes any old copy, downloads into the app's external Downloads folder, then builds a content
 * URI and launches the chooser on success. A companion helper maps share platform keys to numeric
 * type strings.
 */
package app.jsbridge3

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Environment
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import app.constants2.getFileProviderAuthority
import app.jsbridge.event.WebType
import app.jsbridge.result.NativeRpcMessage
import app.util4.ToastUtils
import bottomsheet.DialogLauncher
import com.netease.appcommon.webview.WebViewShareWindow
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler
import com.netease.cloudmusic.core.jsbridge.handler.EventListenerHandler
import com.netease.cloudmusic.core.jsbridge.handler.JsEventListener
import image.ImageLoader
import image.ImageRequest2
import image.ImageRequestListener
import java.io.File
import org.json.JSONException
import org.json.JSONObject

/**
 * 代码说明：与H5交互的handler
 * 以及相关的事件handler
 */
class LegendExcelHandler(dispatcher: WebViewJSBridge?) : EventListenerHandler(dispatcher) {
    override fun supports(webType: WebType): Boolean {
        return webType == WebType.H5 || webType == WebType.RN
    }

    override fun registerHandlers() {
        mHandlerClassMap["legendShow"] = LegendShowHandler::class.java // 显示分享面板
        mHandlerClassMap["excel"] = ExcelShareHandler::class.java // 下载Excel文件
    }

    /**
     * "legendShow" is registered both as a request action and as an event receiver, and the event
     * route ends in onEvent below.
     */
    override fun registerEventHandlers() {
        mReceiverClassMap["legendShow"] =
            arrayOf<Class<out BaseJsHandler?>>(
                LegendShowHandler::class.java
            )
    }

    internal class LegendShowHandler(dispatcher: WebViewJSBridge?) : BaseJsHandler(dispatcher), JsEventListener {
        /**
         * Holds the seq of the latest handle call, and onEvent replies against it. With
         * overlapping requests only the newest one gets the event's reply, and before any request
         * it is 0.
         */
        private var lastSeq = 0L
        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN
        }

        override fun onEvent(event: String, params: String) {
            mDispatcher.callbackJsonError(params, lastSeq, null)
        }

        override fun handle(
            params: JSONObject?,
            seq: Long,
            objectId: String?
        ) {
            lastSeq = seq
            try {
                // Every key is read with getString, so one absent key throws JSONException and
                // falls through to the 400 reply.
                val type = params!!.getString("type")
                val url = params.getString("url")
                val title = params.getString("title")
                val desc = params.getString("text")
                val imageUrl = params.getString("imageUrl")
                val activity = mDispatcher.activity
                // Only a FragmentActivity can host the dialog. On success it returns without any
                // callback to the page.
                if (activity is FragmentActivity) {
                    val arguments: Bundle = WebViewShareWindow.createShareArguments(
                        type, title, desc, url, imageUrl, null
                    )
                    DialogLauncher.show(activity, WebViewShareWindow::class.java, arguments, true, null)
                    return
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Reached when a key is missing or the host activity is not a FragmentActivity.
            mDispatcher.callbackErrorCode(400, seq, null)
        }
    }

    internal class ExcelShareHandler(dispatcher: WebViewJSBridge) : BaseJsHandler(dispatcher) {
        public override fun handleRequest(rpcMessage: NativeRpcMessage) {
            super.handleRequest(rpcMessage)
            // optString returns a default instead of throwing when the key is absent, so the
            // download is attempted with whatever value it returns.
            val openUrl = rpcMessage.params.optString("loadExcel")
            // The name is fixed, so each request overwrites the previous download.
            val name = "cheersExcel.xlsx"
            val file: File =
                File(mDispatcher.getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name)
            // Deleting the old copy first means the exists check in shareExcelFile reflects this
            // download rather than an earlier one.
            if (file.exists()) {
                file.delete()
            }
            ImageLoader.getInstance().download(
                ImageRequest2.create(6).setUrl(openUrl)
                    .setFilePath(mDispatcher.getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.path + "/" + name)
                    .setListener(object : ImageRequestListener(mDispatcher.getActivity()) {
                        override fun onLoadFailed(request: ImageRequest2?, throwable: Throwable?) {
                            // A failure only shows a toast, and the page receives no reply.
                            ToastUtils.show("文件下载失败")
                        }

                        override fun onLoadSuccess(request: ImageRequest2?, drawable: Drawable?) {
                            shareExcelFile(file.absolutePath)
                        }
                    })
            )
        }

        /**
         * Wraps the file in a FileProvider content URI so the receiving app can open it. If the
         * file is gone by now, it only shows a toast.
         */
        private fun shareExcelFile(path: String) {
            val file = File(path)
            if (file.exists()) {
                val intent = Intent(Intent.ACTION_SEND)
                intent.putExtra(
                    Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                        mDispatcher.getActivity(), getFileProviderAuthority(), file
                    )
                )
                intent.setType("application/vnd.ms-excel") // 设置分享的文件类型
                // Lets whichever app the user picks read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                mDispatcher.getActivity().startActivity(Intent.createChooser(intent, "分享文件"))
            } else {
                ToastUtils.show("分享文件不存在")
            }
        }
    }

    companion object {
        @JvmStatic
        fun convertShareKey(shareKey: String?): String {
            var shareType = "0"
            if (shareKey != null) {
                when (shareKey) {
                    "wxtimeline" -> {
                        shareType = "1"
                    }
                    "sina" -> {
                        shareType = "2"
                    }
                    "qq" -> {
                        shareType = "3"
                    }
                    "qzone" -> {
                        shareType = "4"
                    }
                    "wxsession" -> {
                        shareType = "0"
                    }
                    else -> {
                    }
                }
            }
            return shareType
        }
    }
}
