package prefs

import android.content.SharedPreferences

/**
 * Typed reads and writes on a SharedPreferences: the default's or value's runtime type picks the
 * getter or putter (Int, Long, Float, Boolean, String, string set); other types read back the
 * default and write nothing.
 */
object PrefsEditor {

    @JvmStatic
    fun <T> getValue(preferences: SharedPreferences, key: String, defValue: T): T {
        val result: Any? = when (defValue) {
            is Int -> preferences.getInt(key, defValue)
            is Long -> preferences.getLong(key, defValue)
            is Float -> preferences.getFloat(key, defValue)
            is Boolean -> preferences.getBoolean(key, defValue)
            is String -> preferences.getString(key, defValue)
            is Set<*> -> @Suppress("UNCHECKED_CAST") preferences.getStringSet(key, defValue as Set<String>)
            else -> defValue
        }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    @JvmStatic
    fun <T> getEditor(preferences: SharedPreferences, key: String, value: T): SharedPreferences.Editor {
        return preferences.edit().apply {
            when (value) {
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                is Boolean -> putBoolean(key, value)
                is String -> putString(key, value)
                is Set<*> -> @Suppress("UNCHECKED_CAST") putStringSet(key, value as Set<String>)
                else -> Unit
            }
        }
    }
}
