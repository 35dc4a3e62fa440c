/*
 * Reads and writes long values in a dedicated shared-preferences file for this NTP package. The
 * long accessors go through generic helpers that hand the actual read and editor creation to
 * PrefsEditor. A write goes setValue, then putValue, then getEditor, and is saved in the
 * background by apply().
 */
package com.netease.cloudmusic.live.ntp

import android.content.SharedPreferences
import app.persistence3.PreferenceProvider
import prefs.PrefsEditor
import app.ServiceFacade

object NtpPreferences : PreferenceStore {

    override fun getLong(key: String, defaultValue: Long): Long {
        return getValue<Long>(key, defaultValue).toLong()
    }

    override fun putLong(key: String, value: Long) {
        setValue(key, value)
    }

    /**
     * This is fetched from ServiceFacade on every access, so this object never holds a cached
     * instance.
     */
    val preferences: SharedPreferences
        get() = ServiceFacade.getService(PreferenceProvider::class.java)
            .getPreference("com.netease.cloudmusic.ntp", true)

    fun <T> getValue(key: String, defValue: T): T {
        return PrefsEditor.getValue(preferences, key, defValue)
    }

    fun <T> getEditor(key: String, value: T): SharedPreferences.Editor {
        return PrefsEditor.getEditor(preferences, key, value)
    }

    fun <T> putValue(key: String, value: T) {
        getEditor(key, value).apply()
    }

    override fun clear() {
    }

    fun <T> setValue(key: String, value: T) {
        putValue(key, value)
    }
}
