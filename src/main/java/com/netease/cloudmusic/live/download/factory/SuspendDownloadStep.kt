/*
 * Declares a suspending download that runs as an extension on CancelScope, so callers need a scope
 * as receiver, and it always returns a non-null response.
 */
package com.netease.cloudmusic.live.download.factory

import app.cancel.CancelScope
import app.download.DownloadProcess
import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse

interface SuspendDownloadStep {
    suspend fun CancelScope.downloadSuspend(
        downloadRequest: DownloadRequest,
        downloadProcess: DownloadProcess
    ): DownloadResponse
}
