/*
 * Top-level build and region flags plus URI-prefix helpers. The anchor and Google-version checks
 * read AppPrefs on every access, and in debuggable builds mock preferences can override them.
 * setFlavor must run before isAnchor for the flavor test to pass, and setCnIp stores the region
 * flag for other readers.
 */
package app.media

import app.AppContext
import app.channel.ChannelProvider
import app.prefs3.AppPrefs
import app.util4.AppUtils

val isAnchor: Boolean
    get() {
        // In a debuggable build the mock_anchor_version preference forces true before the channel
        // is read.
        if (AppUtils.isDebuggable() && AppPrefs.get(
                "mock_anchor_version",
                false
            )
        ) return true
        val channel = ChannelProvider.getChannel(
            AppContext.getInstance()
        )
        val upgrade = AppPrefs.get("IS_ANCHOR_UPGRADE", false)
        // && binds tighter than ||, so the upgrade flag alone gives true; while flavor is still
        // null only the upgrade flag can.
        return (flavor == "official" && channel == "anchor" || upgrade)
    }

/**
 * Stays null until setFlavor is called.
 */
private var flavor: String? = null

fun String.isContentUri(): Boolean {
    // Only the prefix is checked, so any string beginning with "content" matches.
    return startsWith("content")
}

fun String.isFileUri(): Boolean {
    return startsWith("file")
}

val isGoogleVersion: Boolean
    get() {
        return if (AppUtils.isDebuggable()) {
            // Debuggable builds default to true when the mock preference is unset; release builds
            // always return true.
            AppPrefs.get("mock_google_version", true)
        } else {
            true
        }
    }

fun setFlavor(flavor: String) {
    app.media.flavor = flavor
}

fun setCnIp(cn: Boolean) {
    // Stored as the string "1" or "0", not as a Boolean.
    val cnIp = if (cn) "1" else "0"
    AppPrefs.put("IS_CN_IP", cnIp)
}
