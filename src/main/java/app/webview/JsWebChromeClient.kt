/*
 * Routes WebView chrome callbacks into the page host and JS bridge. JS prompts carry bridge
 * messages, progress goes to the WebPageHost, geolocation asks the user through a dialog on the
 * configured activity, and received titles may become the activity title.
 */
package app.webview

import android.app.AlertDialog
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.config4.WebLogger
import app.config4.WebPageHost
import app.config4.WebViewConfig

internal open class JsWebChromeClient(
    private val wrapper: WebPageHost,
    private val config: WebViewConfig
) : WebChromeClient() {

    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        // Every prompt is treated as a bridge message. Confirming the result and returning true
        // closes the prompt without showing a dialog.
        WebLogger.debugLog("onJsPrompt, message = $message")
        wrapper.jsBridge?.dispatchRaw(message)
        result?.confirm()
        return true
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?
    ) {
        val activity = config.activity
        // With no activity there is nowhere to show the dialog, so the request is denied. With no
        // callback there is nothing to answer.
        if (activity == null || callback == null) {
            callback?.invoke(origin, false, false)
            return
        }
        // Cancelling the dialog also denies, and the final false means the answer is not retained.
        AlertDialog.Builder(activity)
            .setMessage("$origin wants to use your location")
            .setPositiveButton(android.R.string.ok) { _, _ -> callback.invoke(origin, true, false) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> callback.invoke(origin, false, false) }
            .setOnCancelListener { callback.invoke(origin, false, false) }
            .show()
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        super.onPermissionRequest(request)
    }

    override fun onPermissionRequestCanceled(request: PermissionRequest?) {
        super.onPermissionRequestCanceled(request)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        WebLogger.debugLog("onProgressChanged, $newProgress")
        wrapper.onProgressChanged(newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        WebLogger.debugLog("onReceivedTitle, $title")
        val activity = if (config.hasInitialUrl) null else config.activity
        if (activity != null
            && !config.hasFragmentOrDialog
            && title != null
            && title.isNotEmpty()
            && !title.startsWith("https://")
            && !title.startsWith("http://")) {
            activity.title = title
        }
    }

}
