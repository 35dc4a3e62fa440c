/*
 * Inflates the pooled layout from the application context. If inflation fails, it logs the error
 * and returns null. WebViewCache passes this object as the provider to each WebViewPool it
 * creates.
 */
package com.netease.cloudmusic.live.hybrid.webview.pool

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.AppContext
import app.config4.WebLogger
import app.constants.LayoutIds

internal object ViewFactory : Function0<View?> {

    override fun invoke(): View? {
        val appContext = AppContext.getContext()
        val inflater = LayoutInflater.from(appContext).cloneInContext(appContext)
        return runCatching {
            inflater.inflate(LayoutIds.WEBVIEW_POOL, null, false)
        }.onFailure {
            WebLogger.debugLog("[pool] preload inflateError") {
                it
            }
        }.getOrNull()?.apply {
            // Inflating with a null parent leaves the view with no layout params, so full-size
            // ones are set before the view is handed out.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
}
