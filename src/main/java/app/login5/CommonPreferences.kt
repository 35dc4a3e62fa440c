/*
 * Supplies PrefsBase with shared preferences opened through SharedPreferenceProvider with the mode
 * flag set to true, and stamps the current wall-clock time into the default file.
 */
package app.login5

import android.content.SharedPreferences
import app.prefs3.PrefsBase
import app.util4.SharedPreferenceProvider

object CommonPreferences : PrefsBase() {
    // An empty file name falls back to the default preference file.
    override fun getPreferences(file: String): SharedPreferences =
        if (file.isEmpty()) SharedPreferenceProvider.getPreferencesWithMode("com.netease.heatup.accountBindCheckWeakPreference", true)
        else
            SharedPreferenceProvider.getPreferencesWithMode(file, true)

    fun saveTime() {
        // apply writes to disk asynchronously, while in-process reads see the new value at once.
        getPreferences("").edit().putLong("key_time", System.currentTimeMillis()).apply()
    }
}
