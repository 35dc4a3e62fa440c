/*
 * Wraps a response code, message and nullable payload; code 0 marks success, and isSuccess checks
 * only the code, ignoring message and data.
 */
package com.netease.cloudmusic.reactnative.bundle.model

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

data class Result<T>(
    val code: Int,
    val message: String = "",
    val data: T?
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = -90000056L

        const val CODE_SUCCESS = 0
        const val CODE_REQUEST_ERR = -1

        /**
         * Message keeps its empty default.
         */
        fun <T> success(data: T): Result<T> {
            return Result(CODE_SUCCESS, data = data)
        }
    }

    fun isSuccess() = code == CODE_SUCCESS
}
