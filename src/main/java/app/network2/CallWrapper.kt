/*
 * Wraps a Retrofit call so that only asynchronous enqueue changes behaviour: its callback is
 * passed through CallbackWrapper, while every other method forwards directly to the delegate.
 */
package app.network2

import com.netease.cloudmusic.network.retrofit.ApiResult
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CallWrapper<T>(private val delegate: Call<ApiResult<T>>) : Call<ApiResult<T>> {
    override fun cancel() {
        delegate.cancel()
    }

    /**
     * The clone is the delegate's own clone, not a new CallWrapper, so enqueuing the clone skips
     * CallbackWrapper.
     */
    override fun clone(): Call<ApiResult<T>> {
        return delegate.clone()
    }

    override fun enqueue(callback: Callback<ApiResult<T>>) {
        delegate.enqueue(
            CallbackWrapper(
                callback
            )
        )
    }

    /**
     * Synchronous execute returns the raw response, including unsuccessful or empty-body ones.
     */
    override fun execute(): Response<ApiResult<T>> {
        return delegate.execute()
    }

    override fun isCanceled(): Boolean {
        return delegate.isCanceled
    }

    override fun isExecuted(): Boolean {
        return delegate.isExecuted
    }

    override fun request(): Request {
        return delegate.request()
    }

    override fun timeout(): Timeout {
        return delegate.timeout()
    }
}
