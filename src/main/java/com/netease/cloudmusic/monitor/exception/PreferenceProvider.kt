/*
 * Returns SharedPreferences with the mode flag set to true, and falls back to a fixed default file
 * name when file is null or empty.
 */
package com.netease.cloudmusic.monitor.exception

import android.content.SharedPreferences
import app.util4.SharedPreferenceProvider

object PreferenceProvider {

    fun getPreferences(file: String? = null): SharedPreferences {
        return if (file.isNullOrEmpty())
            SharedPreferenceProvider.getPreferencesWithMode("com.netease.monitor.preferences", true)
        else
            SharedPreferenceProvider.getPreferencesWithMode(file, true)
    }

}
