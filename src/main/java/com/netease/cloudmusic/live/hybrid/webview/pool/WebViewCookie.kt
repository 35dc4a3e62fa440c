/*
 * Copies an OkHttp cookie list into the platform CookieManager, either ahead of time or just
 * before a WebView uses it. With no WebView, preload runs the sync on the IO dispatcher and
 * records it as the working job. With a WebView, resetCookie waits for that job or falls back to
 * the loaded flag, then syncs directly if no preload succeeded. The working and loaded fields are
 * changed only while synchronized on this object.
 */
package com.netease.cloudmusic.live.hybrid.webview.pool

import android.webkit.CookieManager
import android.webkit.WebView
import app.config4.WebLogger
import app.pendant.syncCookies
import com.netease.cloudmusic.live.ihybrid.IWebViewCookie
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.Cookie

object WebViewCookie : IWebViewCookie {
    private val scope = MainScope()
    private var loaded = false
    /**
     * Holds the preload in progress. It completes with true when its sync finishes, or with false
     * when a newer preload replaces it.
     */
    private var working: CompletableDeferred<Boolean>? = null

    private fun preload(
        clearDomains: List<String>,
        cookies: () -> List<Cookie>,
        appDomains: List<String>,
        addExtraDomains: List<String>
    ) {
        val job = CompletableDeferred<Boolean>()
        synchronized(this) {
            loaded = false
            // Completing the replaced job with false makes anyone waiting on it treat cookies as
            // not preloaded, so that caller syncs on its own.
            working?.complete(false)
            working = job
        }
        scope.launch(Dispatchers.IO) {
            WebLogger.log("[cookie] start preload")
            val cookieManager = CookieManager.getInstance()
            cookieManager.syncCookies(
                clearDomains,
                cookies(),
                appDomains,
                addExtraDomains
            )
            // The job is completed before the lock is taken, so a waiter blocked inside the lock
            // in resetCookie can wake up.
            job.complete(true)
            synchronized(this) {
                // Only the newest job may set loaded, so an older sync that finishes late cannot
                // change the state owned by the job that replaced it.
                if (working === job) {
                    loaded = true
                    working = null
                }
            }
            WebLogger.log("[cookie] end preload")
        }
    }

    private fun resetCookie(
        webView: WebView,
        url: String?,
        clearDomains: List<String>,
        cookies: () -> List<Cookie>,
        appDomains: List<String>,
        addExtraDomains: List<String>
    ) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Third-party acceptance is set per WebView, which is why it happens here and not in
        // preload.
        cookieManager.setAcceptThirdPartyCookies(webView, true)
        val preloaded = synchronized(this) {
            WebLogger.log("[cookie] reset, working = $working, loaded = $loaded")
            // With a job running, the caller's thread blocks under the lock until that job
            // finishes. With no job, the result is whether an earlier sync finished.
            working?.let {
                runBlocking {
                    working?.await()
                }
            } ?: loaded
        }
        // A false result comes from no preload yet or from a superseded job, and both cases sync
        // directly.
        if (!preloaded) {
            synchronized(this) {
                val cookieManager = CookieManager.getInstance()
                cookieManager.syncCookies(
                    clearDomains,
                    cookies(),
                    appDomains,
                    addExtraDomains
                )
                WebLogger.log("[cookie] reset, working = $working, loaded = $loaded")
                loaded = true
            }
        } else if (!url.isNullOrEmpty()) {
            // Sync again when the login cookie is missing for this url
            if (!(runCatching {
                    // A lookup that throws or returns null counts as having no cookie, which also
                    // leads to a resync.
                    CookieManager.getInstance().getCookie(url)
                }.getOrNull() ?: "").contains("MUSIC_U")) {
                synchronized(this) {
                    val cookieManager = CookieManager.getInstance()
                    cookieManager.syncCookies(
                        clearDomains,
                        cookies(),
                        appDomains,
                        addExtraDomains
                    )
                    WebLogger.log("[cookie] missing!!!")
                }
            }
        }
    }

    override fun reset(
        webView: WebView?,
        url: String?,
        clearDomains: List<String>,
        cookies: () -> List<Cookie>,
        appDomains: List<String>,
        addExtraDomains: List<String>
    ) {
        // With no WebView, only the background preload runs and the accept settings are left
        // unchanged.
        if (webView != null) {
            resetCookie(
                webView,
                url,
                clearDomains,
                cookies,
                appDomains,
                addExtraDomains
            )
        } else {
            preload(
                clearDomains,
                cookies,
                appDomains,
                addExtraDomains
            )
        }
    }
}
