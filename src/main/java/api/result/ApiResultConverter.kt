/*
 * Turns a suspending request that yields an ApiResult into a DataResource. awaitResult keeps the
 * data unchanged by calling awaitConverted with its default converter. awaitConverted runs the
 * request, maps the data with the given converter, and builds a success or error resource
 * depending on the result's success flag. Anything thrown along the way becomes an error resource
 * with a localized message, except cancellation, which is rethrown.
 */
package api.result

import app.resource.DataResource
import app2.ResIdPair
import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.ApiResult
import logging.Logger2
import app.AppContext
import kotlin.coroutines.cancellation.CancellationException

/**
 * ApiResult转换类
 * 
 * 负责响应结果的 success/fail/throw 三种转换方式
 * 转换后构建 DataResource 对象
 */
open class ApiResultConverter {

    /**
     * 不转换 data，直接构建 DataResource
     */
    open suspend fun <T> awaitResult(apiResult: suspend () -> ApiResult<T>): DataResource<T> {
        Logger2.log("converter needless, start")
        return awaitConverted<T, T>(apiResult)
    }

    /**
     * The default converter is an unchecked cast, so callers whose A differs from T pass their own
     * converter.
     */
    open suspend fun <T, A> awaitConverted(apiResult: suspend () -> ApiResult<A>, apiResultConvert: suspend (A)->T = { it as T}): DataResource<T> {
        // Any Throwable from the request or from the converter, other than cancellation, ends up
        // as an error resource instead of propagating.
        return try {
            val apiResult = apiResult()
            when {
                apiResult.isSuccess -> {
                    Logger2.log("Success ApiResult: $apiResult")
                    val responseSuccess = DataResource.factory.success(
                        data = apiResultConvert.invoke(apiResult.data as A),
                        message = apiResult.message,
                        code = apiResult.code
                    )
                    responseSuccess
                }

                else -> {
                    Logger2.log("Fail ApiResult: $apiResult")
                    // Failed results still run the converter on their data, so an error resource
                    // can carry converted data along with the message and exception.
                    val responseError = DataResource.factory.error(
                        message = apiResult.message,
                        data = apiResultConvert.invoke(apiResult.data as A),
                        exception = apiResult.exception
                    ).apply {
                        // The code is set on the built resource rather than passed to the factory.
                        code = apiResult.code
                    }
                    responseError
                }
            }
        } catch (e: Throwable) {
            // Rethrowing lets the calling coroutine be cancelled instead of receiving an error
            // resource.
            if (e is CancellationException) throw e
            Logger2.log("getOrElse ApiResult: $e")
            e.printStackTrace()

            // CMNetworkIOException selects the first string resource from ResIdPair, and any other
            // throwable selects the second; the resolved text becomes the message, with null data.
            val exceptionMessage = AppContext.getContext().getString(if (e is CMNetworkIOException) ResIdPair.firstResId else ResIdPair.secondResId)
            DataResource.factory.error(
                message = exceptionMessage,
                data = null,
                exception = e
            )
        }
    }
}
