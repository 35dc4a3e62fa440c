/*
 * Runs an API call on the IO dispatcher and turns any thrown error into an exception result, so
 * awaiting the Deferred yields a result rather than throwing.
 */
package app.datasource

import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

suspend fun <T> CoroutineScope.requestSafely(block: suspend () -> ApiResult<T>): Deferred<ApiResult<T>> = async(Dispatchers.IO) {
    try {
        block()
    } catch (throwable: Throwable) {
        //TODO 是否让外部catch
        throwable.printStackTrace()
        // An error that is already a network IO exception is passed through as is, so it is never
        // wrapped twice.
        ApiResult.exception(if (throwable is CMNetworkIOException) throwable else CMNetworkIOException(throwable))
    }
}
