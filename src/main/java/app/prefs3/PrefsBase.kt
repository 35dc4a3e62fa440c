/*
 * Typed read and write helpers over a SharedPreferences file that each subclass picks in
 * getPreferences, where an empty name selects the subclass default. Reads choose a getter from the
 * runtime type of the default value. Writes choose a putter from the value's type and commit with
 * apply. PrefDelegate loads a key through get on first access, then serves its cached copy. It
 * writes through put only when the assigned value differs.
 */
package app.prefs3

import android.content.SharedPreferences
import kotlin.reflect.KProperty

abstract class PrefsBase {

    inner class PrefDelegate<T>(private val key: String, private val defaultValue: T) {
        private var cachedValue: T? = null

        operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
            // The first access reads the file. After that a non-null cached value is returned
            // without touching SharedPreferences.
            if (cachedValue == null) {
                cachedValue = get(key, defaultValue)
            }
            return cachedValue!!
        }

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            // Assigning an equal value skips the write. Setting 5 twice, for example, applies
            // once.
            if (cachedValue != value) {
                cachedValue = value
                put(key, value)
            }
        }
    }

    abstract fun getPreferences(file: String): SharedPreferences

    fun <T> createEditor(key: String, value: T, file: String = ""): SharedPreferences.Editor {
        val pref = getPreferences(file).edit()
        // A value of any type other than these six leaves the editor unchanged, so the apply
        // stores nothing.
        when (value) {
            is Int -> pref.putInt(key, value)
            is Boolean -> pref.putBoolean(key, value)
            is Float -> pref.putFloat(key, value)
            is Long -> pref.putLong(key, value)
            is String -> pref.putString(key, value)
            is MutableSet<*> -> {
                // Only the first element is type-checked, and an empty set passes straight
                // through.
                if (value.isNotEmpty() && value.iterator().next() !is String)
                    throw IllegalArgumentException("Wrong value")
                pref.putStringSet(key, value as MutableSet<String>)
            }
        }
        return pref
    }

    fun <T> putAndApply(key: String, value: T, file: String) {
        createEditor(key, value, file).apply()
    }

    operator fun <T> get(key: String, defValue: T): T = getFrom(key, defValue, "")

    @Suppress("UNCHECKED_CAST")
    fun <T> getFrom(key: String, defValue: T, from: String): T {
        val pref = getPreferences(from)
        // A default of an unsupported type is returned as-is, without reading the file.
        val values = when (defValue) {
            is Int -> pref.getInt(key, defValue)
            is Boolean -> pref.getBoolean(key, defValue)
            is Float -> pref.getFloat(key, defValue)
            is Long -> pref.getLong(key, defValue)
            is String -> pref.getString(key, defValue)
            is MutableSet<*> -> {
                if (defValue.isNotEmpty() && defValue.iterator().next() !is String)
                    throw IllegalArgumentException("Wrong value")
                pref.getStringSet(key, defValue as MutableSet<String>)
            }
            else -> defValue
        }
        return values as T
    }

    fun <T> put(key: String, value: T) = putAndApply(key, value, "")
}
