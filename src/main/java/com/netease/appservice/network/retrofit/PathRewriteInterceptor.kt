/*
 * Redirects specific API paths using UrlMapping. It drops the first path segment, looks up the
 * rest, and on a non-empty match swaps that text inside the full URL string. For example,
 * .../api/user/register/device becomes .../api/laike/user/register/device.
 */
package com.netease.appservice.network.retrofit

import android.text.TextUtils
import app.log2.DebugLog
import okhttp3.Interceptor
import okhttp3.Response

class PathRewriteInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val sUrl = request.url.toString()
        val segments = request.url.pathSegments.toMutableList()
        DebugLog.logDebug("netnet", "origin url $sUrl\n ${TextUtils.join("/", request.url.pathSegments)}")
        if (segments.isEmpty()) {
            return chain.proceed(request)
        }
        // The first segment is ignored, so mapping keys match under any leading prefix.
        segments.removeAt(0)
        val subPath = TextUtils.join("/", segments)
        UrlMapping.urls[subPath]?.let {
            if (TextUtils.isEmpty(it)) {
                return chain.proceed(request)
            }
            val newUrl = sUrl.replace(subPath, it)
            val reqNew = request.newBuilder().url(newUrl).build()
            return chain.proceed(reqNew)
        }
        return chain.proceed(request)
    }
}
