/*
 * Creates a LanguageStorageDelegate bound to this storage, key and default value.
 */
package com.netease.cloudmusic.live.language

import storage.KeyValueStorage

fun <T> KeyValueStorage.createStorageDelegate(key: String, defaultValue: T): LanguageStorageDelegate<T> {
    return LanguageStorageDelegate(this, key, defaultValue)
}
