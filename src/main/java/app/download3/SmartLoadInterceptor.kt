/*
 * Gates a download step on a per-request decision: when the request has a SmartDownload entry in
 * the shared map, the entry is removed, the callback decides, the decision is logged, and a
 * refusal returns a failed response without running the wrapped step; otherwise the wrapped step
 * runs unchanged.
 */
package app.download3

import app.filter.WebAppLogger
import app.cancel.CancelScope
import app.download.DownloadProcess
import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.factory.SuspendDownloadStep
import com.netease.cloudmusic.live.webcache.meta.SmartDownload
import com.netease.cloudmusic.live.webcache.meta.SmartDownloadCallback
import java.util.concurrent.ConcurrentHashMap

internal class SmartLoadInterceptor(
    private val delegate: SuspendDownloadStep,
    private val pendingDownloads: ConcurrentHashMap<DownloadRequest, SmartDownload>,
    private val callback: SmartDownloadCallback?
) : SuspendDownloadStep {

    override suspend fun CancelScope.downloadSuspend(
        downloadRequest: DownloadRequest,
        downloadProcess: DownloadProcess
    ): DownloadResponse {
        // remove takes the entry out, so a request is checked only once; with no callback the
        // entry is just dropped and the download proceeds.
        pendingDownloads.remove(downloadRequest)?.let { smartLoad ->
            val callback = callback ?: return@let
            val canDownload = callback.shouldDownload(smartLoad)
            WebAppLogger.e("WebApp", "smartLoad") {
                put("packageName", smartLoad.packageName)
                put("webApp", smartLoad.name)
                put("version", smartLoad.version)
                put("downloadSize", smartLoad.downloadSize)
                put("fullSize", smartLoad.fullSize)
                put("canDownload", canDownload.toString())
            }
            if (canDownload.not()) {
                return DownloadResponse.fail("", "smart download intercept")
            }
        }
        // Runs the wrapped step's downloadSuspend with this interceptor's cancel scope as its
        // receiver.
        return with(delegate) { this@downloadSuspend.downloadSuspend(downloadRequest, downloadProcess) }
    }
}
