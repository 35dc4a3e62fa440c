/*
 * Declares a conditional response transform. Its companion provides NONE, a no-op implementation,
 * and a flag read from WebCacheConfig.
 */
package com.netease.cloudmusic.live.download.factory

import app.download.pipeline.WebCacheConfig
import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse
import java.io.IOException

/**
 * 下载数据的拦截器
 */
interface ResponseInterceptor {

    /**
     * 拦截器作用条件，只有 Predicate 满足时才会执行拦截动作
     */
    fun accept(request: DownloadRequest, response: DownloadResponse): Boolean

    @Throws(IOException::class)
    fun transform(request: DownloadRequest, response: DownloadResponse): DownloadResponse

    companion object {

        /**
         * This value is read once, when the companion object is first initialized, so later
         * changes in WebCacheConfig are not seen through it.
         */
        val enable = WebCacheConfig.isDiffEnabled()

        /**
         * NONE never accepts, and its transform returns the same response, so even a call that
         * skips accept leaves the response unchanged.
         */
        val NONE = object : ResponseInterceptor {
            override fun accept(request: DownloadRequest, response: DownloadResponse): Boolean {
                return false
            }

            override fun transform(
                request: DownloadRequest,
                response: DownloadResponse
            ): DownloadResponse = response

        }

    }
}
