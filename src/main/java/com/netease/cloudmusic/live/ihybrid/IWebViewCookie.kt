package com.netease.cloudmusic.live.ihybrid

import android.webkit.WebView
import okhttp3.Cookie

/**
 * Puts the app's cookies into the web view cookie store.
 */
interface IWebViewCookie {
    /**
     * Clears the cookies of clearDomains and sets cookies() on the app domains (plus
     * addExtraDomains); with a null webView it is done ahead of time, in the background.
     */
    fun reset(
        webView: WebView?,
        url: String?,
        clearDomains: List<String>,
        cookies: () -> List<Cookie>,
        appDomains: List<String>,
        addExtraDomains: List<String>
    )
}
