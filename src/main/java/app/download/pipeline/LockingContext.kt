/*
 * Pairs a download handle with the request it serves, compared by both values.
 */
package app.download.pipeline

import app.download.DownloadHandle
import com.netease.cloudmusic.live.download.DownloadRequest

data class LockingContext(
    val task: DownloadHandle,
    val request: DownloadRequest
)
