package webresource

import app.util4.SharedPreferenceProvider

/**
 * Switches the server sets through the resource list calls: [setEnabled] from the fast list,
 * [setLoadEnabled] from the legacy list. Both start on; a 401/402 answer turns them off until a
 * later 200 turns them back on. Resources are intercepted only while both are on.
 */
object FastWebConfig {
    private const val KEY_ENABLED = "fast_web_enabled"
    private const val KEY_LOAD_ENABLED = "fast_web_load_enabled"
    private const val KEY_SPLIT_INFO = "fast_web_split_info"

    private val prefs by lazy { SharedPreferenceProvider.getNamedPreferences("fast_web_config") }

    fun setEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply()
    }

    fun setLoadEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_LOAD_ENABLED, enabled).apply()
    }

    fun shouldIntercept(): Boolean {
        return prefs.getBoolean(KEY_ENABLED, true) && prefs.getBoolean(KEY_LOAD_ENABLED, true)
    }

    /**
     * The split info of each app as JSON, keyed like the server's splitInfo object.
     */
    fun saveSplitInfo(splitInfo: String) {
        prefs.edit().putString(KEY_SPLIT_INFO, splitInfo).apply()
    }
}
