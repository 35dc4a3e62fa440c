/*
 * Builds each slice download step by taking the library's default step and wrapping it in a
 * SmartLoadInterceptor that shares this factory's pending-download map and callback, so a request
 * can be checked against its SmartDownload entry before the default step runs.
 */
package app.download3

import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.factory.FileStore
import com.netease.cloudmusic.live.download.factory.KeyGenerator
import com.netease.cloudmusic.live.download.factory.SliceStepFactory
import com.netease.cloudmusic.live.download.factory.SuspendDownloadStep
import com.netease.cloudmusic.live.webcache.meta.SmartDownload
import com.netease.cloudmusic.live.webcache.meta.SmartDownloadCallback
import java.util.concurrent.ConcurrentHashMap

internal class SmartDownloadFactory(
    private val pendingDownloads: ConcurrentHashMap<DownloadRequest, SmartDownload>,
    private val callback: SmartDownloadCallback?
) : SliceStepFactory {
    override fun createStep(
        request: DownloadRequest,
        keyGen: KeyGenerator,
        fileStore: FileStore
    ): SuspendDownloadStep {
        // The default step does the actual download work; the interceptor only decides whether it
        // runs.
        val delegate = SliceStepFactory.DEFAULT.createStep(request, keyGen, fileStore)
        return SmartLoadInterceptor(delegate, pendingDownloads, callback)
    }
}
