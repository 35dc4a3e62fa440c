/*
 * Hands out SharedPreferences through SharedPreferenceProvider. A null or empty name falls back to
 * a fixed default file. getPreferences passes true as the mode flag and
 * getSingleProcessPreferences passes false, and each has its own default file.
 */
package rn.prefs

import android.content.SharedPreferences
import app.util4.SharedPreferenceProvider

object PrefsProvider {

    fun getPreferences(file: String? = null): SharedPreferences {
        return if (file.isNullOrEmpty()) {
            SharedPreferenceProvider.getPreferencesWithMode("com.netease.common.rn", true)
        } else {
            SharedPreferenceProvider.getPreferencesWithMode(file, true)
        }
    }

    fun getSingleProcessPreferences(file: String? = null): SharedPreferences {
        return if (file.isNullOrEmpty()) {
            SharedPreferenceProvider.getPreferencesWithMode("com.netease.common.rn.single.process", false)
        } else {
            SharedPreferenceProvider.getPreferencesWithMode(file, false)
        }
    }
}
