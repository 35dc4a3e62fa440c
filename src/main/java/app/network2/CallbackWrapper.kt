/*
 * Turns every failure into a delivered response: transport errors and unsuccessful or empty-body
 * responses both reach the wrapped callback's onResponse as a successful Response holding an
 * exception ApiResult, so this class never calls the delegate's onFailure.
 */
package app.network2

import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.ApiResult
import java.io.IOException
import logging.Logger2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CallbackWrapper<T>(private val delegate: Callback<ApiResult<T>>) : Callback<ApiResult<T>> {
    override fun onFailure(call: Call<ApiResult<T>>, t: Throwable) {
        Logger2.tag("test").log("on fail : ${t.message}")
        delegate.onResponse(call, Response.success(ApiResult.exception(CMNetworkIOException(t))))
    }

    override fun onResponse(call: Call<ApiResult<T>>, response: Response<ApiResult<T>>) {
        if (response.isSuccessful && response.body() != null) {
            delegate.onResponse(call, response)
        } else {
            // Example: a 404 reply, or a 200 with no body, comes out as ApiResult.exception
            // wrapping this IOException.
            onFailure(call, IOException("response invalid!"))
        }
    }


}
