/*
 * Rejects a multi request as soon as any sub-request has an empty url.
 */
package app.download.pipeline

import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.factory.DownloadPreparer

internal class MultiUrlValidator : DownloadPreparer {

    override fun prepare(request: DownloadRequest) {
        // An empty multi list passes without error.
        request.multi.forEach { single ->
            if (single.url.isEmpty()) {
                throw IllegalArgumentException("multi url is empty")
            }
        }
    }
}
