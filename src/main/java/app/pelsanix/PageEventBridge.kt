/*
 * Receives page lifecycle strings from JavaScript and forwards them to a weakly held
 * WebViewMonitor, so the bridge does not keep the monitor reachable; other strings are ignored.
 */
package app.pelsanix

import android.webkit.JavascriptInterface
import java.lang.ref.WeakReference

internal class PageEventBridge(arrivalRateProxy: WebViewMonitor) {
    private val monitorRef = WeakReference(arrivalRateProxy)

    @JavascriptInterface
    fun emit(msg: String) {
        if (HTML_LOAD == msg) {
            monitorRef.get()?.onDomReady()
        } else if (PAGE_LOAD == msg) {
            monitorRef.get()?.onPageLoad()
        }
    }

    companion object {
        private const val HTML_LOAD = "DOMContentLoaded"
        private const val PAGE_LOAD = "load"
    }
}
