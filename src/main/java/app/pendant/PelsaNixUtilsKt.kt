/*
 * Builds a PelsaNix monitor from the initial_url entry of an argument Bundle, then later sends it
 * to the page as an onMonitorH5 event through the bridge.
 */
package app.pendant

import android.net.Uri
import android.os.Bundle
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.live.hybrid.webview.utils.PelsaNix

fun WebViewJSBridge?.createMonitor(arguments: Bundle?, state: String): PelsaNix? {
    if (this == null) return null
    val extra = arguments ?: return null
    val pageUrl = extra.getString("initial_url", "")
    // A null bridge, null bundle, empty URL or unparsable URI each yields null, and reportMonitor
    // then does nothing.
    if (pageUrl.isNullOrEmpty()) return null
    val uri = runCatching { Uri.parse(pageUrl) }.getOrNull() ?: return null
    val baseUrl = uri.getQueryParameter("__key") ?: ""
    // The bridge's hashCode is passed along with the URL, the __key value (empty if absent) and
    // the state.
    return PelsaNix(pageUrl, baseUrl, state, hashCode())
}

fun WebViewJSBridge?.reportMonitor(monitor: PelsaNix?) {
    monitor?.let {
        this?.dispatchEvent("onMonitorH5", it.toJson())
    }
}
