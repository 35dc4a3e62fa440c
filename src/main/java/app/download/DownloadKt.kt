/*
 * Runs one download: it builds a request with the caller's builder, wraps it and the provider's
 * config in a task, and suspends until the task returns its response.
 */
package app.download

import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse

suspend fun ConfigProvider.download(
    taskRef: ((task: DownloadHandle) -> Unit)? = null,
    request: DownloadRequest.() -> Unit
): DownloadResponse {
    val downloadRequest = DownloadRequest()
    request.invoke(downloadRequest)
    val task = DownloadTask(downloadRequest, config)
    // This runs before execute, so the caller already holds the handle while the download is still
    // running.
    taskRef?.invoke(task)
    return task.execute()
}
