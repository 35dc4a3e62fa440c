/*
 * Supplies the preferences file behind the badge counts: an empty file name maps to a fixed badge
 * file, and any other name is opened as given.
 */
package badge

import android.content.SharedPreferences
import app.prefs3.PrefsBase
import app.util4.SharedPreferenceProvider

object BadgePrefs : PrefsBase() {
    override fun getPreferences(file: String): SharedPreferences =
        if (file.isEmpty()) {
            SharedPreferenceProvider.getPreferencesWithMode("com.netease.meme.showbadge", true)
        } else {
            SharedPreferenceProvider.getPreferencesWithMode(file, true)
        }
}
