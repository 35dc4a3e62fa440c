/*
 * Browser hook that adds render-process monitoring to each page by putting a RenderGoneClient into
 * the delegating client chain; host-close and URL-change events do nothing.
 */
package app.monitor2

import app.webcache.BrowserHook
import app.webview.DelegatingWebViewClient
import app.webview.WebChromeChain
import app.config4.WebPageHost

class WebViewHookImpl : BrowserHook {

    override fun onHostClosed(host: WebPageHost) {

    }

    override fun onUrlChanged(url: String) {

    }

    override fun attach(
        host: WebPageHost,
        chrome: WebChromeChain,
        client: DelegatingWebViewClient
    ): Pair<WebChromeChain, DelegatingWebViewClient> {
        // The same chrome and client are returned, with the client now extended.
        client.add(RenderGoneClient())
        return chrome to client
    }
}
