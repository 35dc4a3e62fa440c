/*
 * Wraps the client in WrappedWebViewClient, installs that wrapper on the WebView through
 * NEWebLoader, and returns it.
 */
package app.webview2

import android.webkit.WebView
import android.webkit.WebViewClient
import com.netease.mam.agent.webview.NEWebLoader

object WebViewClientInstaller {
    fun wrapClient(webView: WebView?, originClient: WebViewClient): WebViewClient {
        val client = WrappedWebViewClient(originClient)
        NEWebLoader.setWebViewClient(webView, client)
        return client
    }
}
