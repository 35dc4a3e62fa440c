/*
 * Points PrefsBase reads and writes at a preference file, falling back to this object's default
 * file whenever the given name is empty.
 */
package app.prefs3

import android.content.SharedPreferences
import app.persistence3.PreferenceProvider
import app.ServiceFacade

object RnPrefs : PrefsBase() {
    override fun getPreferences(file: String): SharedPreferences {
        // Any non-empty name is passed to the provider as the file to open.
        return if (file.isEmpty())
            ServiceFacade.get(PreferenceProvider::class.java).getPreference(FILE_NAME, true)
        else
            ServiceFacade.get(PreferenceProvider::class.java).getPreference(file, true)
    }

    private const val FILE_NAME = "com.netease.appservice.rn"
}
