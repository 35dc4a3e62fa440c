/*
 * Routes WebView log messages by build type. Debuggable builds write to logcat under the "WebView"
 * tag; other builds send the content as a debug BI event, but only when an IStatistic service is
 * registered, and otherwise drop it.
 */
package app.config4

import android.util.Log
import app.ServiceFacade
import app.bi.BiEvent
import app.util4.AppUtils
import com.netease.cloudmusic.core.statistic.IStatistic

object WebLogger {

    /**
     * Logs to logcat in debuggable builds, otherwise reports the content as a debug BI log.
     */
    fun log(content: String, lazyThrow: (() -> Throwable)? = null) {
        if (AppUtils.isDebuggable()) {
            if (lazyThrow != null) {
                // lazyThrow is invoked only here, so non-debuggable builds never build the
                // throwable and report no stack trace.
                Log.d("WebView", content, lazyThrow())
            } else {
                Log.d("WebView", content)
            }
        } else if (ServiceFacade.getService(IStatistic::class.java) != null) {
            BiEvent.factory.debugBI().doBILog {
                it.mspm = "webview"
                it.putExtra("content", content)
            }
        }
    }

    /**
     * Since this checks isDebuggable first, it never reaches the BI branch of log.
     */
    fun debugLog(content: String, lazyThrow: (() -> Throwable)? = null) {
        if (AppUtils.isDebuggable()) {
            log(content, lazyThrow)
        }
    }
}
