/*
 * Pairs a persistence result value with an exception that came along with it.
 */
package com.netease.cloudmusic.core.kv.meta

data class PersistenceSuccessWithError<T>(val result: T, val error: Exception) : PersistenceResult<T>()
