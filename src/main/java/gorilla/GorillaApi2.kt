/*
 * Builds the Retrofit GorillaApi service lazily from a copy of the caller's Retrofit with every
 * GorillaInterceptor removed from its OkHttp client, and wraps each call with awaitResult.
 */
package gorilla

import app.resource.DataResource
import api.result.ApiResultConverter
import com.netease.cloudmusic.encrypt.gorilla.Gorilla
import okhttp3.OkHttpClient
import retrofit2.Retrofit

internal class GorillaApi2(retrofit: Retrofit) : ApiResultConverter() {
    private val service by lazy {
        // 需要避免GorillaInterceptor对request的干扰。使用新的retrofit实例。
        var r = retrofit
        (r.callFactory() as? OkHttpClient)?.apply {
            var builder = newBuilder()
            val interceptors =
                builder.interceptors().filter { it !is GorillaInterceptor }
            builder.interceptors().clear()
            builder.interceptors().addAll(interceptors)
            r = r.newBuilder().callFactory(builder.build()).build()
        }
        r.create(GorillaApi::class.java)
    }

    suspend fun requestGorilla(version: Int, action: String): DataResource<Gorilla> {
        return awaitResult { service.postRecord(version, action) }
    }
}
