/*
 * Adapts a Retrofit call into a LiveData that starts the request the first time it gains an active
 * observer and then posts one ApiResult. Every outcome is posted rather than thrown: a successful
 * body as is, a body whose isSuccess is false with a coded exception and the HTTP code added, an
 * empty or unsuccessful response as ApiResult(0) carrying only the HTTP code, and a transport
 * failure as ApiResult(0) with a wrapped exception.
 */
package app.network2

import androidx.lifecycle.LiveData
import app.network.error.CodedException
import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.ApiResult
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response

internal class LiveDataCallAdapter<T>(private val responseType: Type) :
    CallAdapter<ApiResult<T>, LiveData<ApiResult<T>>> {

    private class CallLiveData<T>(private val call: Call<ApiResult<T>>) : LiveData<ApiResult<T>>() {
        /**
         * onActive runs each time observers go from zero to one, so this flag keeps the call
         * enqueued at most once per LiveData.
         */
        private val started = AtomicBoolean(false)
        private fun postResult(result: ApiResult<T>) {
            // 不需要在主线程进行, 后面会转发
            postValue(result)
        }

        override fun onActive() {
            super.onActive()
            if (started.compareAndSet(false, true)) {
                //也可以在这里做线程调度
                call.enqueue(object : Callback<ApiResult<T>> {
                    override fun onResponse(call: Call<ApiResult<T>>, response: Response<ApiResult<T>>) {
                        if (response.isSuccessful) {
                            val result = response.body()
                            if (result != null) {
                                if (result.isSuccess) {
                                    postResult(result)
                                } else {
                                    // Example: an HTTP 200 reply whose body reports a business
                                    // error code is posted with that code wrapped in
                                    // CodedException and httpCode set to 200.
                                    result.exception = CMNetworkIOException(CodedException(result.code))
                                    result.httpCode = response.code()
                                    postResult(result)
                                }
                            } else {
                                postResult(ApiResult<T>(0).apply {
                                    this.httpCode = response.code()
                                })
                            }
                        } else {
                            postResult(ApiResult<T>(0).apply {
                                this.httpCode = response.code()
                            })
                        }
                    }

                    override fun onFailure(call: Call<ApiResult<T>>, t: Throwable) {
                        postResult(ApiResult<T>(0).apply {
                            this.exception = CMNetworkIOException(t)
                        })
                    }
                })
            }
        }

    }

    /**
     * Each adapt returns a fresh LiveData around the call, so running the request again needs a
     * new adapt result.
     */
    override fun adapt(call: Call<ApiResult<T>>): LiveData<ApiResult<T>> {
        return CallLiveData(call)
    }

    override fun responseType(): Type {
        return responseType
    }
}
