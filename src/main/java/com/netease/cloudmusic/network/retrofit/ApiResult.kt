/*
 * A generic wrapper for an API call's outcome, holding a business code, message, optional network
 * exception, HTTP status and payload. Companion factories build success results, failure results
 * and copies with a changed type.
 */
package com.netease.cloudmusic.network.retrofit

import androidx.annotation.Keep
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.network.exception.CMNetworkIOException

/**
 * Result model of API result.
 */
@Keep
open class ApiResult<Data>(
    var code: Int = 200,
    var message: String? = null,
    var exception: CMNetworkIOException? = null,
    var httpCode: Int = 200,
    var data: Data? = null
) : INoProguard {
    var xTraceId: String? = null


    /**
     * Needs both no exception and a 2xx code, so code 301 with no exception is still a failure.
     */
    val isSuccess: Boolean
        get() = exception == null && code in 200..299

    override fun toString(): String =
        "ApiResult(code=$code, message=$message, exception=$exception, httpCode=$httpCode, data=$data)"

    companion object {
        fun <Data> success(data: Data?): ApiResult<Data> =
            ApiResult(data = data)

        fun <Data> exception(exception: CMNetworkIOException): ApiResult<Data> =
            ApiResult(code = 0, exception = exception)

        /**
         * Copies the status fields but drops data and xTraceId, so a failure can be passed on
         * under another payload type.
         */
        fun <Data> wrap(ret: ApiResult<*>): ApiResult<Data> =
            ApiResult(ret.code, ret.message, ret.exception, ret.httpCode, null)
    }

}
