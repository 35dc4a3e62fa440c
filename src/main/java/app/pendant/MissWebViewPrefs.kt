/*
 * Keeps one boolean in its own shared-preferences file recording whether the system WebView was
 * found missing; isWebViewAvailable writes it and isMissWebView reads it, defaulting to false.
 */
package app.pendant

import app.util4.SharedPreferenceProvider

class MissWebViewPrefs {
    companion object {
        private const val MISS_WEB_VIEW_PREF_FILE = "com.netease.cloudmusic.webview.preferences"

        fun isMissWebView(): Boolean {
            val sp = SharedPreferenceProvider.getPreferencesWithMode(
                MISS_WEB_VIEW_PREF_FILE,
                false
            )
            return sp.getBoolean("", false)
        }

        fun setMissWebView(missed: Boolean) {
            val sp = SharedPreferenceProvider.getPreferencesWithMode(
                MISS_WEB_VIEW_PREF_FILE,
                false
            )
            // apply updates the in-memory value at once and writes to disk in the background.
            sp.edit().putBoolean("", missed).apply()
        }
    }
}
