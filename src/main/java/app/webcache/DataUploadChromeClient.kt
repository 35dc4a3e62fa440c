/*
 * Asks the WebViewMonitor to inject its script each time a page reports a title.
 */
package app.webcache

import android.webkit.WebChromeClient
import android.webkit.WebView
import app.pelsanix.WebViewMonitor

open class DataUploadChromeClient(private val dataUploadProxy: WebViewMonitor) : WebChromeClient() {
    override fun onReceivedTitle(view: WebView?, title: String?) {
        dataUploadProxy.injectScript(view)
    }
}
