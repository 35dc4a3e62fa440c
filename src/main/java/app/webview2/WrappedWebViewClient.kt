package app.webview2

import android.webkit.WebViewClient
import app.webview.DelegatingWebViewClient

/**
 * The client handed to the APM loader in place of the page's own: it wraps [originClient] and
 * passes every call on to it.
 */
class WrappedWebViewClient(originClient: WebViewClient) : DelegatingWebViewClient() {
    init {
        setDelegate(originClient)
    }
}
