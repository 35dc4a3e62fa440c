/*
 * Sealed result type whose companion chooses the variant by overload: error only, result with
 * error, or result only. @JvmSuppressWildcards keeps wildcards out of Java signatures.
 */
package com.netease.cloudmusic.core.kv.meta

import kotlin.jvm.JvmSuppressWildcards

@JvmSuppressWildcards
sealed class PersistenceResult<T> {
    companion object {
        fun <T> create(error: Exception): PersistenceError<T> {
            return PersistenceError(error)
        }

        fun <T> create(result: T, error: Exception): PersistenceSuccessWithError<T> {
            return PersistenceSuccessWithError(result, error)
        }

        fun <T> create(result: T): PersistenceSuccess<T> {
            return PersistenceSuccess(result)
        }
    }
}
