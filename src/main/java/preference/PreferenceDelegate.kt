/*
 * Backs a delegated property with one SharedPreferences entry: the read path dispatches on the
 * type of defaultValue, the write path on the value written, and both share the name key.
 */
package preference

import android.content.SharedPreferences
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import kotlin.reflect.KProperty

/**
 * A property kept in sp under name. Strings and primitives are stored as themselves; any other
 * value must be Serializable and is stored as Base64 of its serialized form. A missing or
 * unreadable entry reads as defaultValue.
 */
open class PreferenceDelegate<T>(
    private val sp: SharedPreferences,
    private val name: String,
    private val defaultValue: T
) {

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        @Suppress("UNCHECKED_CAST")
        return with(sp) {
            // A default of 0 reads with getInt; a default that is neither string nor primitive
            // reads the string entry and deserializes it, so the entry must have been written as
            // that same type.
            when (defaultValue) {
                is Int -> getInt(name, defaultValue)
                is Long -> getLong(name, defaultValue)
                is Boolean -> getBoolean(name, defaultValue)
                is Float -> getFloat(name, defaultValue)
                is String -> getString(name, defaultValue)
                else -> readObject(getString(name, null))
            }
        } as T
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        with(sp.edit()) {
            when (value) {
                is Int -> putInt(name, value)
                is Long -> putLong(name, value)
                is Boolean -> putBoolean(name, value)
                is Float -> putFloat(name, value)
                is String -> putString(name, value)
                // Writing null removes the entry, so the next read returns defaultValue.
                null -> remove(name)
                else -> putString(name, writeObject(value as Serializable))
            }
            // apply updates the in-memory values at once and writes to disk in the background.
            apply()
        }
    }

    private fun readObject(text: String?): Any? {
        if (text.isNullOrEmpty()) {
            return defaultValue
        }
        return try {
            // Any decode or deserialization failure, such as a class that changed since writing,
            // is caught and reads as defaultValue.
            ObjectInputStream(ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT))).use {
                it.readObject()
            }
        } catch (e: Exception) {
            defaultValue
        }
    }

    private fun writeObject(value: Serializable): String {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(value) }
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)
    }
}
