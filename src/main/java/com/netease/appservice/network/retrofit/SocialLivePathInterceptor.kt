/*
 * Renames the sociallive path part to laike on any outgoing request whose encoded path contains
 * it. The host and query are left alone.
 */
package com.netease.appservice.network.retrofit

import okhttp3.Interceptor
import okhttp3.Response

class SocialLivePathInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val originalUrl = originalRequest.url
        val originalPath = originalUrl.encodedPath

        // 检查是否包含 "sociallive/"
        if (originalPath.contains("sociallive/")) {
            // 将 "sociallive/" 替换成 "laike/"
            val newPath = originalPath.replace("sociallive/", "laike/")
            // 构建新的 URL
            val newUrl = originalUrl.newBuilder()
                .encodedPath(newPath)
                .build()
            // 创建新的请求
            val newRequest = originalRequest.newBuilder()
                .url(newUrl)
                .build()
            return chain.proceed(newRequest)
        }

        // 如果没有包含 "sociallive/", 则直接继续访问原始请求
        return chain.proceed(originalRequest)
    }
}
