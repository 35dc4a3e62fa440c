/*
 * A contract for reporting chosen business codes. reportError posts onBizError through
 * NetworkFacade and does nothing when getInstance returns null.
 */
package app.network.converter

import app2.NetworkFacade
import com.netease.cloudmusic.network.retrofit.ApiResult

interface ErrorResponseHandler {
    fun onBizError(apiResult: ApiResult<*>, json: String)

    /** 仅对这些 code 上报，默认只上报 301 */
    fun getErrorCodes(): Set<Int> = setOf(301)

    fun reportError(apiResult: ApiResult<*>, json: String) {
        NetworkFacade.getInstance()?.post { onBizError(apiResult, json) }
    }
}
