/*
 * Supplies SharedPreferences for a file name through SharedPreferenceProvider with its flag set to
 * true; an empty name falls back to a fixed user file.
 */
package account.init

import android.content.SharedPreferences
import app.prefs3.PrefsBase
import app.util4.SharedPreferenceProvider

class PreferenceProvider : PrefsBase() {

    override fun getPreferences(file: String): SharedPreferences {
        return if (file.isEmpty()) {
            SharedPreferenceProvider.getPreferencesWithMode(USER, true)
        } else {
            SharedPreferenceProvider.getPreferencesWithMode(file, true)
        }
    }

    companion object {
        private const val USER = "com.netease.laike.user"
    }
}
