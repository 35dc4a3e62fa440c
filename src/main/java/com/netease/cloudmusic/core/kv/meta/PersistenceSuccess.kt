/*
 * Wraps the value produced by a persistence operation that completed successfully.
 */
package com.netease.cloudmusic.core.kv.meta

data class PersistenceSuccess<T>(val result: T) : PersistenceResult<T>()
