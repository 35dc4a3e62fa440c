/*
 * Property delegate that reads its key from DefaultPreferences on first use, caches it, and writes
 * back only when a new value differs.
 */
package app.util

import kotlin.reflect.KProperty

class PreferenceDelegate<T>(private val key: String, private val defaultValue: T) {

    private var cachedValue: T? = null

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // A null cache triggers a fresh read.
        if (cachedValue == null)
            cachedValue = DefaultPreferences[key, defaultValue]
        return cachedValue!!
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        if (cachedValue != value) {
            cachedValue = value
            DefaultPreferences[key] = value
        }
    }

}
