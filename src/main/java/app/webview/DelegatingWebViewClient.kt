package app.webview

import android.graphics.Bitmap
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A WebViewClient made of other clients: the delegate it wraps (setDelegate) comes first, then the
 * clients added to it, in the order of add. Notifications go to all of them; for the calls that
 * answer something, the first client that answers wins.
 */
open class DelegatingWebViewClient : WebViewClient() {

    private var delegate: WebViewClient? = null

    private val clients = CopyOnWriteArrayList<WebViewClient>()

    /**
     * The client this one wraps; null detaches it.
     */
    fun setDelegate(delegate: WebViewClient?) {
        this.delegate = delegate
    }

    /**
     * Adding a client that is already in the chain does nothing.
     */
    fun add(client: WebViewClient) {
        clients.addIfAbsent(client)
    }

    private fun targets(): List<WebViewClient> {
        val d = delegate ?: return clients
        return listOf(d) + clients
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        targets().forEach { it.onPageStarted(view, url, favicon) }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        targets().forEach { it.onPageFinished(view, url) }
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        targets().forEach { it.onReceivedError(view, errorCode, description, failingUrl) }
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        // WebViewClient turns a main-frame error into the deprecated call itself, so each client
        // gets this form and decides.
        targets().forEach { it.onReceivedError(view, request, error) }
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        targets().forEach { it.onReceivedHttpError(view, request, errorResponse) }
    }

    /**
     * True when one of the clients handled the crash; with none, WebView kills the app as usual.
     */
    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        var handled = false
        targets().forEach {
            if (it.onRenderProcessGone(view, detail)) {
                handled = true
            }
        }
        return handled
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        // A client that only overrides the url form is reached through WebViewClient's own
        // request form, which calls it.
        for (client in targets()) {
            val response = client.shouldInterceptRequest(view, request)
            if (response != null) {
                return response
            }
        }
        return null
    }

    @Deprecated("Deprecated in Java")
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        for (client in targets()) {
            val response = client.shouldInterceptRequest(view, url)
            if (response != null) {
                return response
            }
        }
        return null
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        for (client in targets()) {
            if (client.shouldOverrideUrlLoading(view, request)) {
                return true
            }
        }
        return false
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        for (client in targets()) {
            if (client.shouldOverrideUrlLoading(view, url)) {
                return true
            }
        }
        return false
    }
}
