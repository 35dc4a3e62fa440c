/*
 * Stores and reads typed values in SharedPreferences files, picking the getter or putter from the
 * runtime type of the value or default passed in. The get and set operators always use one fixed
 * file name, while the File variants take any name. Writes go through apply, which updates the
 * in-memory values at once and saves to disk in the background.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import app.AppContext

open class PreferenceStore {

    private val defaultName
        get() = "com.netease.live.detect.preference"

    fun <T> putToFile(key: String, value: T, file: String) {
        val editor = createEditor(key, value, file)
        editor.apply()
    }

    operator fun <T> get(key: String, value: T): T = getFromFile(key, value, defaultName)

    fun <T> getFromFile(key: String, defValue: T, file: String): T {
        val result: Any? = with(getPreferences(file)) {
            // Unsupported types return defValue without reading the file, so a Double default
            // always comes back as given.
            when (defValue) {
                is Int -> getInt(key, defValue as Int)
                is Boolean -> getBoolean(key, defValue as Boolean)
                is Float -> getFloat(key, defValue as Float)
                is Long -> getLong(key, defValue as Long)
                is String -> getString(key, defValue as String)
                is MutableSet<*> -> {
                    // Only the first element is checked; an empty set counts as a string set.
                    if (defValue.isEmpty() || defValue.iterator().next() is String)
                        getStringSet(key, defValue as MutableSet<String>)
                    else throw IllegalArgumentException("Wrong value")
                }
                else -> defValue
            }
        }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /**
     * Open, so a subclass can return other preferences.
     */
    open fun getPreferences(file: String): SharedPreferences {
        return AppContext.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE)
    }

    fun <T> createEditor(
        key: String,
        value: T,
        file: String
    ): SharedPreferences.Editor {
        // Unsupported value types leave the editor untouched, so the write stores nothing.
        return getPreferences(file).edit().apply {
            when (value) {
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
                is Long -> putLong(key, value)
                is String -> putString(key, value)
                is MutableSet<*> -> if (value.isEmpty() || value.iterator().next() is String)
                    putStringSet(key, value as MutableSet<String>)
                    else throw IllegalArgumentException("Wrong value")
                else -> Unit
            }
        }
    }

    operator fun <T> set(key: String, value: T) = putToFile(key, value, defaultName)
}
