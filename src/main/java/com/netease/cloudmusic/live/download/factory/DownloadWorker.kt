/*
 * Declares a worker whose execute may return no response, plus a finish call that takes the
 * request and its response.
 */
package com.netease.cloudmusic.live.download.factory

import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse

interface DownloadWorker {

    fun execute(request: DownloadRequest): DownloadResponse?

    fun finish(request: DownloadRequest, response: DownloadResponse)
}
