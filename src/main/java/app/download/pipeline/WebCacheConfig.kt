/*
 * Stores the diff switch for web cache downloads in the "webcache_download" preferences.
 */
package app.download.pipeline

import prefs.ListenableSharedPreferences
import app.AppContext

object WebCacheConfig {

    private const val KEY_DIFF_ENABLE = "diff_enable"

    /**
     * Opened on first access, not when the object loads.
     */
    private val prefs by lazy { ListenableSharedPreferences.getPreferences(AppContext.getContext(), "webcache_download") }

    fun isDiffEnabled(): Boolean {
        // Reads true until a value has been stored.
        return prefs.getBoolean(KEY_DIFF_ENABLE, true)
    }

    fun setDiffEnabled(diffEnable: Boolean) {
        prefs.edit().putBoolean(KEY_DIFF_ENABLE, diffEnable).apply()
    }
}
