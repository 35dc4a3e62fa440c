/*
 * Lets an implementer expose a WebView instance through one read-only property.
 */
package com.netease.cloudmusic.core.webview

import android.webkit.WebView

interface WebViewProvider {
    val webView: WebView
}
