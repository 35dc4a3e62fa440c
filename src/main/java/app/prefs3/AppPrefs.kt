package app.prefs3

import android.content.SharedPreferences
import app.util4.SharedPreferenceProvider

/**
 * The app's general settings (login method, region, flags, debug mock switches), kept in the
 * default preferences file; any other non-empty file name is used as given.
 */
object AppPrefs : PrefsBase() {

    override fun getPreferences(file: String): SharedPreferences =
        if (file.isEmpty())
            SharedPreferenceProvider.getDefaultPreferences()
        else
            SharedPreferenceProvider.getPreferencesWithMode(file, true)

    /**
     * This store, for callers that keep it in a local before reading or writing.
     */
    val store: AppPrefs
        get() = this
}
