/*
 * Failed persistence result that carries the exception that caused it.
 */
package com.netease.cloudmusic.core.kv.meta

data class PersistenceError<T>(val error: Exception) : PersistenceResult<T>()
