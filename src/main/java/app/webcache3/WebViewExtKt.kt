/*
 * Keeps a WebAppController on a WebView as a view tag and routes resource requests to it.
 */
package app.webcache3

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

fun WebView.getLifecycle(): WebAppController? {
    // The safe cast yields null when the tag is unset or holds another type.
    return getTag(ViewIds.lifecycle) as? WebAppController
}

fun WebView.setLifecycle(lifecycle: WebAppController) {
    setTag(ViewIds.lifecycle, lifecycle)
}

/**
 * The controller's shouldInterceptRequest gets the URL string first; only when it returns null
 * does handleResourceRequest decide. With no WebView or no controller, the result is null.
 */
fun WebView?.shouldInterceptRequest(request: WebResourceRequest): WebResourceResponse? {
    this?.getLifecycle()?.let {
        val url = request.url.toString()
        val shouldInterceptRequest = it.shouldInterceptRequest(url, request)
        if (shouldInterceptRequest != null) {
            return shouldInterceptRequest
        }
    }
    this?.getLifecycle()?.let {
        return it.handleResourceRequest(request)
    }
    return null
}
