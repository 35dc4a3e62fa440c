/*
 * Runs a suspend remote call and turns its outcome into a PageResult2 tagged with the request
 * param, with thrown exceptions returned as errors.
 */
package app.listing

import app.paging.PageResult2
import com.netease.cloudmusic.network.retrofit.ApiResult

open class RequestExecutor {

    open suspend fun <P, R> execute(
        param: P, remote: suspend (P) -> ApiResult<R>
    ): PageResult2<P, R> {
        return executeRaw(param, remote)
    }

    open suspend fun <P, R, M> executeRaw(
        param: P, remote: suspend (P) -> ApiResult<M>
    ): PageResult2<P, R> {

        return try {

            val apiResult: ApiResult<M> = remote.invoke(param)

            // The outer catch covers a throw from remote; this inner one covers a throw while
            // building the result.
            return try {
                if (apiResult.isSuccess) {
                    val result = apiResult.data as R
                    PageResult2.success(param, result)
                } else {
                    // Failure keeps the ApiResult's exception, code and message but no data.
                    PageResult2.error(param, null, apiResult.exception, apiResult.code, apiResult.message)
                }
            } catch (e: Throwable) {
                PageResult2.error(param, error = e)
            }

        } catch (e: Throwable) {
            PageResult2.error(param, error = e)
        }
    }
}
