/*
 * Supplies the preference file behind the shared PrefsBase read and write helpers, using this
 * object's default file when the name is empty.
 */
package app.prefs3

import android.content.SharedPreferences
import app.persistence3.PreferenceProvider
import app.ServiceFacade

object ApiCachePrefs : PrefsBase() {
    /**
     * A non-empty name opens that file instead, through the same provider call.
     */
    override fun getPreferences(file: String): SharedPreferences =
        if (file.isEmpty())
            ServiceFacade.get(PreferenceProvider::class.java).getPreference(FILE_NAME, true)
        else
            ServiceFacade.get(PreferenceProvider::class.java).getPreference(file, true)

    private const val FILE_NAME = "com.netease.appservice.api.cache"
}
