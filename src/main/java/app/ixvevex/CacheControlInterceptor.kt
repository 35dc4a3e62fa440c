package app.ixvevex

import java.io.IOException

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Replaces the server's caching headers with a max-age taken from the request's
 * CacheControl tag (or its Cache-Control header), so the response is cached for that long.
 */
class CacheControlInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val tag = request.tag(CacheControl::class.java) ?: request.cacheControl
        val maxAgeSeconds = tag.maxAgeSeconds
        if (maxAgeSeconds <= 0) {
            return chain.proceed(request)
        } else {
            val response = chain.proceed(request)
            val newResponse = response.newBuilder()
                .removeHeader("Cache-Control")
                .removeHeader("ETag")
                .removeHeader("Age")
                .removeHeader("Expires")
                .removeHeader("Last-Modified")
                .removeHeader("Date")
                .removeHeader("X-Tt-Trace-Tag")
                .header("Cache-Control", "max-age=${maxAgeSeconds}")
                .build()
            return newResponse
        }
    }
}
