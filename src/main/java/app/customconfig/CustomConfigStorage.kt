/*
 * Stores each app key's config JSON and version, plus one shared bucket string, in a single lazily
 * opened preferences file. Keys are the app key followed by "config" or "version", so a null app
 * key uses the bare suffix. Listeners can watch one key's version entry.
 */
package app.customconfig

import android.content.SharedPreferences
import app.AppContext
import prefs.ListenableSharedPreferences

object CustomConfigStorage {
    private val prefs by lazy {
        ListenableSharedPreferences.getPreferences(AppContext.getApplication(), "com.netease.cloudmusic.core.customconfig.CUSTOMCONFIG")
    }

    fun getVersion(appKey: String?): Int {
        return prefs.getInt("${appKey ?: ""}version", 0)
    }

    fun getConfig(appKey: String?): String {
        // Returns "{}" when nothing is stored.
        return prefs.getString("${appKey ?: ""}config", "{}") ?: "{}"
    }

    fun saveConfig(appKey: String?, config: String, version: Int) {
        prefs.edit()
            .putString("${appKey ?: ""}config", config)
            .putInt("${appKey ?: ""}version", version)
            .apply()
    }

    /**
     * Writes the config only and leaves the stored version as it was.
     */
    fun saveConfigOnly(appKey: String?, config: String) {
        prefs.edit()
            .putString("${appKey ?: ""}config", config)
            .apply()
    }

    fun getBucket(): String? {
        return prefs.getString("MConfig#bucket", null)
    }

    fun saveBucket(bucket: String) {
        prefs.edit().putString("MConfig#bucket", bucket).apply()
    }

    fun registerListener(appKey: String?, listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        prefs.registerOnKeysChangeListener(listener, arrayListOf("${appKey ?: ""}version"))
    }

    /**
     * Removes every entry, including the bucket.
     */
    fun clear() {
        prefs.edit().clear().apply()
    }
}
