/*
 * Opens named SharedPreferences through the PreferenceProvider service, with one shared config
 * that gives file version 6 for every file name.
 */
package apm

import android.content.SharedPreferences
import app.ServiceFacade
import app.persistence3.PersistenceConfig
import app.persistence3.PreferenceProvider
import app.persistence3.SwitchConfig2

object ApmPreferences {
    private val preferences = PersistenceConfig(object : app.prefs.PersistenceConfig() {
        override fun getFileVersion(fileName: String): Int = 6
    })

    fun getPreferences(prefName: String): SharedPreferences {
        return ServiceFacade.getService(PreferenceProvider::class.java)
            .getPreference(prefName, true, preferences)!!
    }
}
