package com.netease.cheers.message.impl.session2.meta

/**
 * These are keys into the contact extension map. EXT_INTI also holds the intimacy number.
 */
const val EXT_LAST_MSG_TIME = "LAST_MSG_TIME"
const val EXT_INTI = "EXT_INTI"

const val FIRST_LOAD = "FIRST_LOAD"
const val FIRST_LOAD_NOT_REPLY = "FIRST_LOAD_NOT_REPLY"

/**
 * Values are written as strings, but a number stored directly is read as well. A missing or
 * unreadable value gives -1.
 */
fun Map<String, Any>.readLong(key: String): Long {
    return when (val value = get(key)) {
        is Number -> value.toLong()
        is String -> value.toLongOrNull() ?: -1L
        else -> -1L
    }
}

/**
 * A missing value gives an empty string.
 */
fun Map<String, Any>.readString(key: String): String {
    return get(key)?.toString() ?: ""
}

/**
 * Booleans are stored as "1" and "0"; a stored Boolean is read as is. Missing counts as false.
 */
fun Map<String, Any>.readBoolean(key: String): Boolean {
    return when (val value = get(key)) {
        is Boolean -> value
        else -> value?.toString() == "1"
    }
}
