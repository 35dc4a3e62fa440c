/*
 * Sends requests aimed at old CDN hosts to their new hosts. Only the host is swapped, so scheme,
 * port, path and query stay as they were.
 */
package com.netease.appservice.network.retrofit

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * CDN域名替换拦截器
 * 用于将旧的CDN域名替换为新的CDN域名
 */
class CdnDomainInterceptor : Interceptor {
    /**
     * Lookup is by exact host string, and several old hosts share one new host: s6.cdn-a.example,
     * s7.cdn-a.example and s8.cdn-a.example all go to s5.cdn-b.example.
     */
    companion object {
        // CDN域名映射表：旧域名 -> 新域名
        private val cdnDomainMap = mapOf(
            "s5.cdn-a.example" to "s5.cdn-b.example",
            "s6.cdn-a.example" to "s5.cdn-b.example",
            "s7.cdn-a.example" to "s5.cdn-b.example",
            "s8.cdn-a.example" to "s5.cdn-b.example",
            "s9.cdn-a.example" to "s9.cdn-b.example",
            "s10.cdn-a.example" to "s9.cdn-b.example",
            "d3.cdn-a.example" to "d3.cdn-b.example",
            "d4.cdn-a.example" to "d3.cdn-b.example"
        )
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val originalUrl = originalRequest.url
        val originalHost = originalUrl.host

        // 检查是否需要替换CDN域名
        val newHost = cdnDomainMap[originalHost]
        // Hosts not in the map, including other subdomains of the old CDN, pass through untouched.
        if (newHost == null) {
            return chain.proceed(originalRequest)
        }

        // 构建新的URL
        val newUrl = originalUrl.newBuilder()
            .host(newHost)
            .build()

        // 构建新的请求
        val newRequest = originalRequest.newBuilder()
            .url(newUrl)
            .build()

        // 打印日志
        Log.d("CDNDomainInterceptor", "CDN domain replaced: $originalHost -> $newHost")

        return chain.proceed(newRequest)
    }
}
