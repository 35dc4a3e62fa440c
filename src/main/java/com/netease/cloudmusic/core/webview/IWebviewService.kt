/*
 * Contract for WebView support services: resetting cookies, reading a user agent for a Context,
 * and building either a JS bridge or a legacy dispatcher for a fragment and its WebView.
 */
package com.netease.cloudmusic.core.webview

import android.content.Context
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge

interface IWebviewService : INoProguard {
    fun resetCookie(webview: WebView);

    fun getJSDispatcher(fragment: Fragment, webView: WebView): WebViewJSBridge

    /**
     * The result is nullable, so callers need a fallback when no dispatcher exists for the given
     * type.
     */
    fun getLegacyDispatcher(
        type: Int,
        fragment: Fragment,
        webView: WebView
    ): ILegacyDispatcher?


    fun getUa(context: Context): String;

    /**
     * The Int constants Music and Look are defined here.
     */
    companion object {
        const val Music = 1;
        const val Look = 2;
    }
}
