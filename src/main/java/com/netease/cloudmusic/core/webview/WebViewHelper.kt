/*
 * Sets up Android WebViews and copies OkHttp cookies into the WebView CookieManager. resetCookie
 * turns on cookies, including third-party cookies for this WebView, expires the existing cookies
 * of the given domains, then writes the new cookies that pass the app-domain filter. setupWebView
 * applies the shared settings through configureSettings, sends downloads to an external
 * ACTION_VIEW activity with toast fallbacks, and enables content debugging in debuggable builds.
 */
package com.netease.cloudmusic.core.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.WebSettings
import android.webkit.WebView
import app.util4.AppUtils
import app.util4.ToastUtils
import okhttp3.Cookie

/**
 * 添加cookies
 *
 * @param cookies    添加指定的Cookies
 * @param appDomains 应用可访问的Domain
 * @param addExtraDomains   额外需要添加的Domain
 */
fun CookieManager.addCookies(
    cookies: List<Cookie>,
    appDomains: List<String>,
    addExtraDomains: List<String>
) {
    for (cookie in cookies) {
        val domain = cookie.domain
        // An empty appDomains list lets every cookie through. Otherwise a cookie is kept when its
        // domain and some app domain are equal or either is a subdomain of the other, e.g.
        // "m.example.com" matches "example.com" and the reverse also matches.
        var suffixDomainName = appDomains.isEmpty()
        if (!suffixDomainName) {
            for (appDomain in appDomains) {
                if (isSameOrSubDomain(domain, appDomain) || isSameOrSubDomain(appDomain, domain)) {
                    suffixDomainName = true
                    break
                }
            }
        }
        if (!suffixDomainName) {
            continue
        }
        val value = "${cookie.name}=${cookie.value}"

        // 非hostOnly的cookie对子域名生效，需要带上"."前缀；额外的Domain采用相同形式
        if (cookie.hostOnly || domain.startsWith(".")) {
            setCookie(domain, value)
            // Extra domains are not checked against appDomains; only the cookie's own domain is
            // filtered.
            for (extraDomain in addExtraDomains) {
                setCookie(extraDomain, value)
            }
        } else {
            setCookie(".$domain", value)
            for (extraDomain in addExtraDomains) {
                setCookie(".$extraDomain", value)
            }
        }

    }
}

private fun isSameOrSubDomain(host: String, parent: String): Boolean {
    // Leading dots are stripped and case is ignored, so ".A.com" equals "a.com". An empty name on
    // either side never matches, and the ".$p" suffix check needs a label boundary, so "ba.com" is
    // not a subdomain of "a.com".
    val h = host.trimStart('.').lowercase()
    val p = parent.trimStart('.').lowercase()
    if (h.isEmpty() || p.isEmpty()) return false
    return h == p || h.endsWith(".$p")
}

/**
 * 清除cookies
 *
 * @param domains   需要清除的domains
 */
private fun CookieManager.clearCookies(
    domains: List<String>,
) {
    val clearCookiesByDomain = {host:String ->
        val originCookies = getCookie(host)
        if (!originCookies.isNullOrBlank()) {
            // A header like "a=1; b=2" splits into "a=1" and "b=2". Each pair is written back with
            // an Expires in the past so the CookieManager drops it.
            val originCookieArray = originCookies.split("; *".toRegex())

            for (originCookie in originCookieArray) {
                setCookie(host, "$originCookie; Expires=Thu, 01 Jan 1970 00:00:01 GMT")
            }
        }
    }
    domains.forEach {
        clearCookiesByDomain(it)
        // Both the bare host and the dot-prefixed host are cleared, because addCookies stores
        // non-hostOnly cookies under the dot form.
        clearCookiesByDomain(".$it")
    }
}

/**
 * 重置CookieManager
 *
 * @param clearDomains  需要清除的domain
 * @param cookies       写入的cookies
 * @param appDomains    应用可访问的domains
 * @param addExtraDomains   额外需要添加的Domain
 */
fun WebView.resetCookie(
    clearDomains: List<String>,
    cookies: List<Cookie>,
    appDomains: List<String>,
    addExtraDomains: List<String>,
) {
    val cookieManager = CookieManager.getInstance()
    cookieManager.setAcceptCookie(true)
    cookieManager.setAcceptThirdPartyCookies(this, true)
    // Clearing runs before adding, so cookies that share a name with old ones are not expired
    // after they are written.
    cookieManager.clearCookies(clearDomains)
    cookieManager.addCookies(cookies, appDomains, addExtraDomains)
}

@JvmOverloads
fun WebView.setupWebView(activity: Activity, ua: String, isAutoPlay: Boolean = false){
    configureSettings(ua, isAutoPlay)
    setDownloadListener(object : DownloadListener {
        override fun onDownloadStart(
            url: String?,
            userAgent: String?,
            contentDisposition: String?,
            mimetype: String?,
            contentLength: Long
        ) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.putExtra("com.netease.cloudmusic.webview_action", "download")
            intent.data = Uri.parse(url)
            try {
                // resolveActivity returns null when no app can open the URL, and the first toast
                // is shown instead. A RuntimeException from resolving or starting the activity
                // shows the second toast.
                val cmp = intent.resolveActivity(activity.getPackageManager())
                if (cmp != null) {
                    activity.startActivity(intent)
                } else {
                    ToastUtils.show(WebViewResIds.firstResId)
                }
            } catch (e: RuntimeException) {
                ToastUtils.show(WebViewResIds.secondResId)
            }
        }
    })
    if (AppUtils.isDebuggable()){
        WebView.setWebContentsDebuggingEnabled(true)
    }
}

/**
 * 通用的WebView设置
 *
 * @param ua    追加到UserAgent的字符串
 * @param isAutoPlay    是否自动播放
 */
@JvmOverloads
@SuppressLint("SetJavaScriptEnabled")
fun WebView.configureSettings(ua: String, isAutoPlay: Boolean) {
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true

    //适应手机屏幕
    settings.useWideViewPort = true
    settings.loadWithOverviewMode = true
    settings.builtInZoomControls = true
    settings.displayZoomControls = false
    settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

    //加上UA
    if (!settings.userAgentString.contains(ua)) {
        settings.userAgentString = settings.userAgentString + ua
    }
    @Suppress("DEPRECATION")
    settings.savePassword = false
    settings.allowFileAccess = false
    // Media plays without a user gesture only when isAutoPlay is true.
    settings.mediaPlaybackRequiresUserGesture = !isAutoPlay
}
