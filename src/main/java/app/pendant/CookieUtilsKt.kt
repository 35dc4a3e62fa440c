/*
 * Expires every cookie WebView holds for the given domains and then passes the OkHttp cookies to
 * addCookies, with cookie acceptance switched on first.
 */
package app.pendant

import android.webkit.CookieManager
import com.netease.cloudmusic.core.webview.addCookies
import okhttp3.Cookie

private fun CookieManager.expireCookies(domain: String) {
    val raw = getCookie(domain).takeUnless { it.isNullOrBlank() } ?: return
    // Each split piece is a name=value pair; setting it again with an expiry in 1970 makes WebView
    // discard that cookie.
    val parts = raw.split("; *".toRegex(), 0)
    parts.forEach {
        setCookie(domain, "$it; Expires=Thu, 01 Jan 1970 00:00:01 GMT")
    }
}

fun CookieManager.clearCookies(domains: List<String>) {
    domains.forEach {
        expireCookies(it)
        expireCookies("" + it)
    }
}

fun CookieManager.syncCookies(
    clearDomains: List<String>, cookies: List<Cookie>,
    appDomains: List<String>, addExtraDomains: List<String>,
) {
    setAcceptCookie(true)
    clearCookies(clearDomains)
    addCookies(cookies, appDomains, addExtraDomains)
}
