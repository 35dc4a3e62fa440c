/*
 * Declares a two-step hook on a response: accept decides whether the hook applies, and transform
 * returns the response to use instead, possibly throwing IOException.
 */
package com.netease.cloudmusic.live.download.factory

import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse
import java.io.IOException

/**
 * 下载数据的拦截器
 */
interface DownloadInterceptor {

    /**
     * 拦截器作用条件，只有 Predicate 满足时才会执行拦截动作
     */
    fun accept(request: DownloadRequest, response: DownloadResponse): Boolean

    @Throws(IOException::class)
    fun transform(request: DownloadRequest, response: DownloadResponse): DownloadResponse
}
