/*
 * Declares a conditional response transform with the same shape as DownloadInterceptor: accept
 * gates it, and transform may replace the response or throw IOException.
 */
package com.netease.cloudmusic.live.download.factory

import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse
import java.io.IOException

/**
 * HTTP Response的处理器
 */
interface ResponseFilter {

    /**
     * 拦截器作用条件，只有条件满足时才会执行拦截动作
     */
    fun accept(request: DownloadRequest, response: DownloadResponse): Boolean

    @Throws(IOException::class)
    fun transform(request: DownloadRequest, response: DownloadResponse): DownloadResponse
}
