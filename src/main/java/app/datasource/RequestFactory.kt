/*
 * Builds SuspendRequest instances bound to a scope and an API call; lazyRequest defers building
 * one until the Lazy's value is first read.
 */
package app.datasource

import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlinx.coroutines.CoroutineScope

object RequestFactory {

    fun <P: Any?, R: Any?> createRequest(scope: CoroutineScope, api: suspend (param: P) -> ApiResult<R>): SuspendRequest<P, R> {
        return SuspendRequest(scope, api)
    }

    fun <P: Any?, R: Any?> lazyRequest(scope: CoroutineScope, api: suspend (param: P) -> ApiResult<R>): Lazy<SuspendRequest<P, R>> {
        return lazy { createRequest(scope, api) }
    }

}
