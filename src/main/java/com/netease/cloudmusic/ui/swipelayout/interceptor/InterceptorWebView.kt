package com.netease.cloudmusic.ui.swipelayout.interceptor

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A WebView that tells a pulling parent (swipe refresh, drag to dismiss) whether it may take a
 * downward gesture.
 */
open class InterceptorWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    /**
     * True when the content cannot scroll further up, so the parent may take the gesture.
     */
    open fun shouldIntercept(): Boolean {
        return !canScrollVertically(-1)
    }
}
