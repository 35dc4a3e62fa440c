/*
 * Checks whether a system WebView package exists, then logs, reports and stores the result, and
 * parses the vertical pendant style from the pendantopen query parameter.
 */
package app.pendant

import android.content.Context
import android.content.pm.PackageInfo
import android.net.Uri
import android.text.TextUtils
import androidx.webkit.WebViewCompat
import app.config4.WebLogger
import crash.CrashReporter
import org.json.JSONObject
import popup.style.PopupStyle

fun isWebViewAvailable(context: Context): Boolean {
    val pkg: PackageInfo? = try {
        WebViewCompat.getCurrentWebViewPackage(context)
    } catch (ex: Exception) {
        ex.printStackTrace()
        // If the lookup itself throws, WebView is assumed available, nothing is logged and the
        // stored flag stays as it was.
        return true
    }
    val available = pkg != null
    val name = pkg?.packageName ?: ""
    val version = pkg?.versionName ?: ""
    WebLogger.log("$available, name = $name, version = $version")
    if (pkg == null) {
        val ext = RuntimeException("")
        CrashReporter.report("WebView Missing", ext)
    }
    // Written on every completed lookup, so a later successful check clears an earlier missing
    // flag.
    MissWebViewPrefs.setMissWebView(pkg == null)
    return available
}

fun parseVertical(url: String): PopupStyle? {
    try {
        val text = Uri.parse(url).getQueryParameter("pendantopen")
        if (TextUtils.isEmpty(text)) return null
        val root = JSONObject(text!!)
        // A missing vertical key gives a default PopupStyle, while an empty parameter or any
        // exception gives null.
        if (root.isNull("vertical")) return PopupStyle()
        val style = root.optJSONObject("vertical")
        return PopupStyle.PARSER.fromJson(style)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}
