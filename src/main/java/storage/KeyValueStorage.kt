package storage

import android.content.SharedPreferences
import app.AppContext
import prefs.ListenableSharedPreferences

/**
 * A named preference file with typed get and put; the default value's type picks the accessor.
 * While isEnabled is false, reads give the default and writes are dropped.
 */
abstract class KeyValueStorage {

    /** Name of the preference file. */
    abstract fun storageName(): String

    open fun isEnabled(): Boolean = true

    private val preferences: SharedPreferences by lazy {
        ListenableSharedPreferences.getPreferences(AppContext.getContext(), storageName())
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, defaultValue: T): T {
        if (!isEnabled() || !preferences.contains(key)) {
            return defaultValue
        }
        val prefs = preferences
        return when (defaultValue) {
            is String -> prefs.getString(key, defaultValue)
            is Int -> prefs.getInt(key, defaultValue)
            is Long -> prefs.getLong(key, defaultValue)
            is Float -> prefs.getFloat(key, defaultValue)
            is Boolean -> prefs.getBoolean(key, defaultValue)
            is Set<*> -> prefs.getStringSet(key, defaultValue as Set<String>)
            else -> prefs.all[key]
        } as T
    }

    /**
     * Values of other types than String, Int, Long, Float, Boolean and a set of strings are not
     * stored.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> put(key: String, value: T) {
        if (!isEnabled()) {
            return
        }
        val editor = preferences.edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Set<*> -> editor.putStringSet(key, value as Set<String>)
            null -> editor.remove(key)
            else -> return
        }
        editor.apply()
    }
}
