package com.netease.cloudmusic.live.download.factory

import app.download.DownloadHandle
import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse

interface Downloader2 {
    /**
     * Called with a DownloadHandle receiver; block gets the request and returns its response.
     */
    suspend fun DownloadHandle.download(request: DownloadRequest, block: suspend (request: DownloadRequest) -> DownloadResponse): DownloadResponse
    fun accepts(request: DownloadRequest): Boolean
}
