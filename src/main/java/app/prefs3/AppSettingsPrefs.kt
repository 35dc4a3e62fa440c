/*
 * Binds the PrefsBase typed getters and setters to a preference file, with an empty file name
 * meaning this object's settings file.
 */
package app.prefs3

import android.content.SharedPreferences
import app.persistence3.PreferenceProvider
import app.ServiceFacade

object AppSettingsPrefs : PrefsBase() {
    /**
     * Any other name is handed to the provider unchanged.
     */
    override fun getPreferences(file: String): SharedPreferences =
        if (file.isEmpty())
            ServiceFacade.get(PreferenceProvider::class.java).getPreference(FILE_NAME, true)
        else
            ServiceFacade.get(PreferenceProvider::class.java).getPreference(file, true)

    private const val FILE_NAME = "com.netease.bae.appsettings"
}
