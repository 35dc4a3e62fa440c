package app.webview

import android.net.Uri
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A WebChromeClient made of the clients added to it, called in the order of add. Notifications
 * go to all of them; for the calls that answer something, the first client that answers true
 * handles it and the rest are skipped.
 */
open class WebChromeChain : WebChromeClient() {

    private val clients = CopyOnWriteArrayList<WebChromeClient>()

    /**
     * Adding a client that is already in the chain does nothing.
     */
    fun add(client: WebChromeClient) {
        clients.addIfAbsent(client)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        clients.forEach { it.onProgressChanged(view, newProgress) }
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        clients.forEach { it.onReceivedTitle(view, title) }
    }

    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        // Only one client may answer the prompt result.
        for (client in clients) {
            if (client.onJsPrompt(view, url, message, defaultValue, result)) {
                return true
            }
        }
        return false
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        var handled = false
        clients.forEach {
            if (it.onConsoleMessage(consoleMessage)) {
                handled = true
            }
        }
        return handled
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?
    ) {
        clients.forEach { it.onGeolocationPermissionsShowPrompt(origin, callback) }
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        // The stock client denies the request, so only the first client that overrides this
        // answers it.
        val client = clients.firstOrNull { overridesPermissionRequest(it) }
        if (client != null) client.onPermissionRequest(request) else super.onPermissionRequest(request)
    }

    private fun overridesPermissionRequest(client: WebChromeClient): Boolean =
        client.javaClass.getMethod("onPermissionRequest", PermissionRequest::class.java)
            .declaringClass != WebChromeClient::class.java

    override fun onPermissionRequestCanceled(request: PermissionRequest?) {
        clients.forEach { it.onPermissionRequestCanceled(request) }
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // The file callback may be answered once only, so the first client that takes it keeps
        // it.
        for (client in clients) {
            if (client.onShowFileChooser(webView, filePathCallback, fileChooserParams)) {
                return true
            }
        }
        return false
    }
}
