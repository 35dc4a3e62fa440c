/*
 * Supplies SharedPreferences by file name, mapping an empty name to a fixed default file. Both
 * paths pass the same mode flag, true, to the underlying provider.
 */
package app.prefs4

import android.content.SharedPreferences
import app.prefs3.PrefsBase
import app.util4.SharedPreferenceProvider

class SharedPrefsProvider : PrefsBase() {
    override fun getPreferences(file: String): SharedPreferences {
        if (file.isEmpty()) {
            return SharedPreferenceProvider.getPreferencesWithMode(
                    "com.netease.laike.pgc.hint",
                    true
            )
        }
        return SharedPreferenceProvider.getPreferencesWithMode(file, true)
    }

    companion object {}
}
