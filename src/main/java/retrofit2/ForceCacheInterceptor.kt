/*
 * OkHttp interceptor that makes responses cacheable for a chosen max-age in seconds. It reads
 * max-age from a CacheControl tag on the request, otherwise from the request's own Cache-Control.
 * When that value is positive, the response's cache-control is replaced with max-age=N, and a
 * tagged request is also sent with that max-age. When it is zero or unset (-1), the request passes
 * through unchanged.
 */
package retrofit2

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

class ForceCacheInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val cacheControl = request.tag(CacheControl::class.java)
        val maxAge = cacheControl?.maxAgeSeconds ?: request.cacheControl.maxAgeSeconds
        return when {
            maxAge <= 0 -> chain.proceed(request)
            else -> chain.proceed(
                if (cacheControl != null) request.newBuilder()
                    .cacheControl(CacheControl.Builder().maxAge(maxAge, TimeUnit.SECONDS).build())
                    .build()
                else request
            ).newBuilder()
                .removeHeader("cache-control")
                .header("cache-control", "max-age=$maxAge")
                .build()
        }
    }
}
