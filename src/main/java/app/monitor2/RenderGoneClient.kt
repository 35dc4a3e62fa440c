/*
 * Forwards a WebView's render-process death to the performance logger registered for that WebView,
 * then returns the default WebViewClient result.
 */
package app.monitor2

import android.os.Build
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import android.webkit.WebViewClient

class RenderGoneClient : WebViewClient() {

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        // Crash and priority details are read only on API 26 and above; older versions pass nulls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PerfLogHandler.onRenderProcessGone(
                view,
                detail?.didCrash(),
                detail?.rendererPriorityAtExit()
            )
        } else {
            PerfLogHandler.onRenderProcessGone(view)
        }
        return super.onRenderProcessGone(view, detail)
    }
}
