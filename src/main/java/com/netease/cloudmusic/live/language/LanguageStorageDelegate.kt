/*
 * A property delegate that reads from key-value storage on first access and then serves the
 * in-memory copy. It writes to storage only when a new value differs from the cached one.
 */
package com.netease.cloudmusic.live.language

import storage.KeyValueStorage
import kotlin.reflect.KProperty

class LanguageStorageDelegate<T>(
    private val storage: KeyValueStorage,
    private val key: String,
    private val defaultValue: T
) {
    private var cachedValue: T? = null

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        if (cachedValue == null) {
            cachedValue = storage.get(key, defaultValue)
        }
        return cachedValue!!
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // Compared with equals, so setting the same string twice writes only once.
        if (cachedValue != value) {
            cachedValue = value
            storage.put(key, value)
        }
    }
}
