/*
 * Counts, for each page key, how many resource requests arrive and how many of them get a non-null
 * response from the delegated client, then reports these counts to a listener. begin reports the
 * previous key's counts and then resets for the new key. flush reports the current counts without
 * resetting them.
 */
package app.webcache

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.webview.DelegatingWebViewClient
import com.netease.cloudmusic.core.webcache.res.WebResAgent

class ResourceStatsCollector : DelegatingWebViewClient() {
    private var totalCount = 0
    private var cacheHitCount = 0
    private var cacheKey: String = ""

    private var listener: ((Map<String, Any>) -> Unit)? = null

    @Synchronized
    private fun report() {
        // For example, with key "a/b", 5 requests and 3 responses, the report is total 5, cache 3.
        if (cacheKey.isNotEmpty() && totalCount > 0) {
            listener?.invoke(
                mapOf(
                    "key" to cacheKey,
                    "total" to totalCount,
                    "cache" to cacheHitCount,
                    "switch" to WebResAgent.intercept()
                )
            )
        }
    }

    fun flush() {
        report()
    }

    @Synchronized
    fun begin(key: String) {
        report()
        cacheKey = key
        totalCount = 0
        cacheHitCount = 0
    }

    fun setListener(listener: ((Map<String, Any>) -> Unit)?) {
        this.listener = listener
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        val res = super.shouldInterceptRequest(view, request)
        // This takes the same lock as begin and report, so a single request is never split between
        // two keys.
        synchronized(this) {
            totalCount++
            if (res != null) {
                cacheHitCount++
            }
        }
        return res
    }

}
