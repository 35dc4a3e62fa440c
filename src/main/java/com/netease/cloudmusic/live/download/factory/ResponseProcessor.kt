/*
 * Declares a conditional transform applied after download data is obtained; unlike the other
 * transform interfaces, it declares no IOException for Java callers.
 */
package com.netease.cloudmusic.live.download.factory

import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse

/**
 * 获取到下载数据之后的处理
 */
interface ResponseProcessor {

    /**
     * 拦截器作用条件，只有 Predicate 满足时才会执行拦截动作
     */
    fun accept(request: DownloadRequest, response: DownloadResponse): Boolean

    fun transform(request: DownloadRequest, response: DownloadResponse): DownloadResponse
}
