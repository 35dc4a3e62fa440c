/*
 * Adapts Retrofit callbacks that carry an ApiResult into two hooks. Retrofit calls onResponse or
 * onFailure, and each of these ends in exactly one call: handleSuccess when the HTTP status is
 * successful and the body reports success, otherwise handleFailure.
 */
package app.network.callback

import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ApiResultCallback<T> : Callback<ApiResult<T>> {
    override fun onResponse(call: Call<ApiResult<T>>, response: Response<ApiResult<T>>) {
        if (response.isSuccessful) {
            val body = response.body()
            if (body?.isSuccess == true) {
                handleSuccess(body)
            } else {
                // This branch also covers a successful HTTP response with no body, in which case
                // handleFailure receives null.
                handleFailure(body)
            }
        } else {
            // For a non-2xx response, the body is not read; a fresh result carries only the status
            // code, such as 404 or 500.
            val result = ApiResult<T>(0)
            result.httpCode = response.code()
            handleFailure(result)
        }
    }

    override fun onFailure(call: Call<ApiResult<T>>, t: Throwable) {
        // Transport errors and parse errors arrive here, wrapped so that handlers get an ApiResult
        // like on the other paths.
        handleFailure(ApiResult.exception(CMNetworkIOException(t)))
    }

    abstract fun handleSuccess(succResult: ApiResult<T>)
    abstract fun handleFailure(failResult: ApiResult<T>?)
}
