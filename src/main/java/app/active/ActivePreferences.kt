/*
 * Preferences for the active feature: it maps a preferences file name to SharedPreferences through
 * SharedPreferenceProvider.
 */
package app.active

import android.content.SharedPreferences
import app.prefs3.PrefsBase
import app.util4.SharedPreferenceProvider

class ActivePreferences : PrefsBase() {

    override fun getPreferences(file: String): SharedPreferences {
        // An empty name falls back to the feature's fixed default file; both paths pass the same
        // false mode flag.
        return if (file.isEmpty()) {
            SharedPreferenceProvider.getPreferencesWithMode("com.netease.cheers.active", false)
        } else {
            SharedPreferenceProvider.getPreferencesWithMode(file, false)
        }
    }

    companion object

}
