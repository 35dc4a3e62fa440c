/*
 * Connects WebView navigation events to the page host and JS bridge. Each URL about to load goes
 * through a CompositeConverter, and a match is dispatched as a bridge request instead of
 * navigating. Lifecycle resume and pause update a flag that is read when a page starts. Resources
 * are served from web-cache lookups, and finished pages may set the activity title.
 */
package app.webview

import android.graphics.Bitmap
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.config4.WebLogger
import app.config4.WebPageHost
import app.config4.WebViewConfig
import app.util4.observeLifecycle
import com.netease.cloudmusic.core.jsbridge.JsBridgeRequest
import com.netease.cloudmusic.core.webcache.res.WebResAgent
import app.webcache3.shouldInterceptRequest

internal open class JsWebViewClient(
    private val wrapper: WebPageHost,
    private val config: WebViewConfig
) : WebViewClient(), UrlConverter {

    private val converter = CompositeConverter()
    /**
     * True between onResume and onPause of the configured lifecycle owner. It stays false when no
     * owner is configured.
     */
    private var resumed = false

    init {
        config.lifecycleOwner?.observeLifecycle(
            onResume = { resumed = true },
            onPause = { resumed = false }
        )
    }

    open fun addConverter(converter: UrlConverter) {
        this.converter.add(converter)
    }

    override fun convert(input: String): JsBridgeRequest? {
        return converter.convert(input)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        WebLogger.debugLog("onPageFinished, url = $url")
        wrapper.onPageFinished(url ?: "")
        val activity = if (config.hasInitialUrl) null else config.activity
        val title = view?.title
        if (activity != null
            && !config.hasFragmentOrDialog
            && title != null
            && title.isNotEmpty()
            && !title.startsWith("https://")
            && !title.startsWith("http://")
        ) {
            // A title like "host.name/path" is an address, not a page title
            val index = title.indexOf("/")
            // Example: in a.b/c the prefix a.b contains a dot, so the title is kept off the
            // activity.
            if (index != -1 && title.substring(0, index).contains(".")) return
            activity.title = title
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // A page that starts while the host is resumed gets onResume before onPageStart, so it
        // learns the visible state.
        if (resumed) {
            wrapper.jsBridge?.dispatchEvent("onResume", "")
        }
        wrapper.jsBridge?.dispatchEvent("onPageStart", "")
        // Backslashes are escaped before quotes so the inserted backslashes are not doubled: a'b
        // becomes a\'b and stays one JS string literal.
        val safeUrl = url?.replace("\\", "\\\\")?.replace("'", "\\'")
        view?.loadUrl("javascript:if(window.api && window.api.nextPageUrl) {window.api.nextPageUrl('$safeUrl')}")
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        WebLogger.log("onReceivedError, code=$errorCode, desc=$description, url=$failingUrl")
        wrapper.onReceivedError(errorCode, description ?: "", failingUrl ?: "")
    }

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        return wrapper.onRenderProcessGone(view, detail)
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest
    ): WebResourceResponse? {
        // The web-cache extension is tried first, and null falls back to the default WebViewClient
        // behaviour.
        return view.shouldInterceptRequest(request)
            ?: super.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Returning true stops the WebView's own navigation once the converted request is
        // dispatched. Unmatched URLs keep the default handling.
        if (url.isNullOrEmpty()) return false
        val jsb = convert(url)
        return if (jsb != null) {
            WebLogger.debugLog("overrideUrl url=$url, jsb=${jsb.method}")
            wrapper.jsBridge?.dispatchParsedRequest(jsb)
            true
        } else {
            super.shouldOverrideUrlLoading(view, url)
        }
    }

    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        if (url == null || view == null) return null
        // While WebResAgent interception is off, returning null lets the WebView load from the
        // network.
        if (!WebResAgent.intercept()) {
            WebLogger.debugLog("interceptRequest close")
            return null
        }
        val response = WebResAgent.getRes(url)
        WebLogger.debugLog("interceptRequest, url=$url, response=$response")
        return response
    }
}
