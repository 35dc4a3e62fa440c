/*
 * A delegating WebView client that reports page starts, load errors and resource requests to a
 * WebViewMonitor. Each report happens after the superclass has handled the event.
 */
package app.webcache

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.pelsanix.WebViewMonitor
import app.webview.DelegatingWebViewClient

open class DataUploadWebViewClient(private val dataUploadProxy: WebViewMonitor) :
    DelegatingWebViewClient() {
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        dataUploadProxy.onNavigation(url)
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        dataUploadProxy.onError(errorCode, description)
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        val res = super.shouldInterceptRequest(view, request)
        // The second argument is true when no response came back from the superclass.
        dataUploadProxy.recordResource(request?.url?.toString(), res == null)
        return res
    }
}
