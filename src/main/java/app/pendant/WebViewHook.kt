/*
 * Browser hook that, on attach, adds a LogChromeClient with its tag to the chrome chain and
 * returns the chain and the client; URL changes and host closing are ignored.
 */
package app.pendant

import app.config4.WebPageHost
import app.webcache.BrowserHook
import app.webview.DelegatingWebViewClient
import app.webview.WebChromeChain

class WebViewHook(private val tag: String?) : BrowserHook {
    override fun attach(
        host: WebPageHost,
        chrome: WebChromeChain,
        client: DelegatingWebViewClient
    ): Pair<WebChromeChain, DelegatingWebViewClient> {
        chrome.add(LogChromeClient(tag))
        return chrome to client
    }

    override fun onUrlChanged(url: String) {
        // no op
    }

    override fun onHostClosed(host: WebPageHost) {
        // no op
    }

    companion object
}
