/*
 * Adds monitoring to a host's WebView. attach builds one WebViewMonitor and shares it between a
 * chrome client added to the chain and a web client that wraps the incoming client. onHostClosed
 * tells the most recently built monitor to exit.
 */
package app.webcache

import app.config4.WebPageHost
import app.pelsanix.WebViewMonitor
import app.webview.DelegatingWebViewClient
import app.webview.WebChromeChain

/**
 * Live Webview Hook
 */
class LiveWebViewHook : BrowserHook {

    private var uploadProxy: WebViewMonitor? = null

    override fun onUrlChanged(url: String) {
        // do nothing
    }

    override fun onHostClosed(host: WebPageHost) {
        uploadProxy?.onExit()
    }

    @Suppress("DEPRECATION")
    override fun attach(
        host: WebPageHost,
        chrome: WebChromeChain,
        client: DelegatingWebViewClient
    ): Pair<WebChromeChain, DelegatingWebViewClient> {
        // Without a WebView, the inputs are returned unchanged and no new monitor is kept.
        val liveWebview = host.webView ?: return chrome to client
        val uploadContext = WebViewMonitor(liveWebview, "", "", false, "")
        val uploadChromeClient = DataUploadChromeClient(uploadContext)
        val uploadWebViewClient = DataUploadWebViewClient(uploadContext)

        chrome.add(uploadChromeClient)
        uploadWebViewClient.setDelegate(client)

        uploadProxy = uploadContext
        // The returned client delegates to the one passed in, so callers must use the returned
        // client.
        return chrome to uploadWebViewClient
    }
}
