/*
 * An OkHttp interceptor that forwards each request unchanged and returns the downstream response.
 */
package anticheat

import okhttp3.Interceptor
import okhttp3.Response

object PassThroughInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }
}
