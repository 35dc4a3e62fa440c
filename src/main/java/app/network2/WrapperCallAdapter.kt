/*
 * Retrofit call adapter that returns each call wrapped in CallWrapper, so enqueue callbacks get
 * the failure-to-result conversion; responseType just echoes the type given at construction.
 */
package app.network2

import com.netease.cloudmusic.network.retrofit.ApiResult
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

class WrapperCallAdapter<T>(private val responseType: Type) : CallAdapter<ApiResult<T>, Call<ApiResult<T>>> {
    override fun adapt(call: Call<ApiResult<T>>): Call<ApiResult<T>> {
        return CallWrapper(call)
    }

    override fun responseType(): Type {
        return responseType
    }


}
