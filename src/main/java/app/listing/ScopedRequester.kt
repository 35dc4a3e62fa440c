/*
 * Launches remote calls on Dispatchers.IO inside the given scope and hands back a Deferred
 * ApiResult, turning any thrown error into an exception result.
 */
package app.listing

import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

open class ScopedRequester(private val scope: CoroutineScope) : RequestExecutor() {

    /**
     * Lets subclasses launch their own work in the same scope.
     */
    protected fun getScope() = scope

    suspend fun <T : Any?> request(remote: suspend () -> ApiResult<T>): Deferred<ApiResult<T>> {
        return scope.async(Dispatchers.IO) {
            return@async try {
                remote.invoke()
            } catch (e: Throwable) {
                e.printStackTrace()
                // Wrapping other throwables in CMNetworkIOException gives callers one exception
                // type to check.
                if (e is CMNetworkIOException) {
                    ApiResult.exception(e)
                } else {
                    ApiResult.exception(CMNetworkIOException(e))
                }
            }
        }
    }
}
