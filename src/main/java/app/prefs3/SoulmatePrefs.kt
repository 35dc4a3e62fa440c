/*
 * Routes the PrefsBase helpers to a preference file, using this object's default file when the
 * caller gives an empty name.
 */
package app.prefs3

import android.content.SharedPreferences
import app.persistence3.PreferenceProvider
import app.ServiceFacade

object SoulmatePrefs : PrefsBase() {
    override fun getPreferences(file: String): SharedPreferences {
        // A non-empty name selects that file directly.
        return if (file.isEmpty())
            ServiceFacade.get(PreferenceProvider::class.java).getPreference(FILE_NAME, true)
        else
            ServiceFacade.get(PreferenceProvider::class.java).getPreference(file, true)
    }

    private const val FILE_NAME = "com.netease.appservice.soulmate"
}
