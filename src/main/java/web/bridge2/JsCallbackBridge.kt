/*
 * Sends native call results back to a WebView page as a call to window.MNBCallback.
 * callbackWithAction runs dispatchCallback directly when called on the main looper's thread and
 * otherwise passes it to ThreadUtils.post. dispatchCallback packs objectId, keepLive, module and
 * event into a JSON object, formats the script, and chooses evaluateJavascript or loadUrl
 * according to the action.
 */
package web.bridge2

import android.os.Looper
import android.text.TextUtils
import android.webkit.WebView
import app.ThreadUtils
import app.jsbridge.event.WebBridgeCallback
import app.jsbridge.event.WebType
import app.jsbridge.result.JsonUtils
import app.jsbridge.result.NativeRpcResult
import java.util.Locale

/**
 * 功能描述：JsCallBack 桥接实现
 */
class JsCallbackBridge(private val mWebView: WebView) : WebBridgeCallback {
    override fun callbackWithAction(action: Int, result: NativeRpcResult) {
        val runnable = Runnable { dispatchCallback(result, action, this) }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            ThreadUtils.post(runnable)
        }
    }

    override fun getWebType(): WebType {
        return WebType.H5
    }

    private fun dispatchCallback(result: NativeRpcResult, action: Int, callback: JsCallbackBridge) {
        val obj: Any = JsonUtils.json(
            "objectId",
            result.objectId,
            "keepLive",
            result.keepLive,
            "class",
            result.module,
            "event",
            result.event
        )

        // Example: seq 7 with an empty error gives window.MNBCallback(7, null, <result>, <json>).
        // A non-empty error and the result are inserted as their text, without quoting.
        val msg = String.format(
            Locale.US,
            "javascript:window.MNBCallback && window.MNBCallback(%d, %s, %s, %s)",
            result.seq,
            if (TextUtils.isEmpty(result.legacyParams.error)) null else result.legacyParams.error,
            result.legacyParams.result,
            obj.toString()
        )

        // action 2 runs the script through evaluateJavascript, any other action loads it as a URL
        if (action == 2) {
            callback.mWebView.evaluateJavascript(msg, null)
        } else {
            callback.mWebView.loadUrl(msg)
        }
    }
}
