package com.netease.cloudmusic.live.ntp

/**
 * Where the NTP clock keeps its values by key.
 */
interface PreferenceStore {
    fun getLong(key: String, defaultValue: Long): Long

    fun putLong(key: String, value: Long)

    fun clear()
}
