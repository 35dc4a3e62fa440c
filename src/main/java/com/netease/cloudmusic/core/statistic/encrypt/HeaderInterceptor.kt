/*
 * Adds every configured header, with its value taken from toString, to each outgoing OkHttp
 * request.
 */
package com.netease.cloudmusic.core.statistic.encrypt

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor(private val headers: Map<String, Any>): Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        // addHeader appends, so existing headers with the same name are kept.
        headers.forEach { (k, v) ->
            request.addHeader(k, v.toString())
        }
        return chain.proceed(request.build())
    }
}
