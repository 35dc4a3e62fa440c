/*
 * Gives PrefsBase its backing store, where an empty file name resolves to this object's default
 * file and any other name is used as given.
 */
package app.prefs3

import android.content.SharedPreferences
import app.persistence3.PreferenceProvider
import app.ServiceFacade

object LaikePrefs : PrefsBase() {
    override fun getPreferences(file: String): SharedPreferences =
        if (file.isEmpty())
            ServiceFacade.get(PreferenceProvider::class.java).getPreference(FILE_NAME, true)
        else
            ServiceFacade.get(PreferenceProvider::class.java).getPreference(file, true)

    private const val FILE_NAME = "com.netease.laike.preferences"
}
