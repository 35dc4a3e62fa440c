package com.netease.cloudmusic.live.download.factory

import app.download.DownloadChain
import app.download.DownloadTask
import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse

interface Interceptors {
    /**
     * Each entry is a suspend step that takes the chain and returns its response.
     */
    fun DownloadTask.getInterceptors(request: DownloadRequest): List<suspend (DownloadChain) -> DownloadResponse>
    fun accepts(request: DownloadRequest): Boolean
}
