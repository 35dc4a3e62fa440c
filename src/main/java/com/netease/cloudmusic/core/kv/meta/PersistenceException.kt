package com.netease.cloudmusic.core.kv.meta

/**
 * Thrown by the storage strategies for a key, value type or operation they cannot handle; the
 * facade records it in the logger meta and falls back to the default value.
 */
class PersistenceException(message: String) : Exception(message)
