/*
 * Rejects a request before download by throwing IllegalArgumentException when its URL is empty.
 */
package app.download.pipeline

import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.factory.DownloadPreparer

class RequestValidator : DownloadPreparer {

    override fun prepare(request: DownloadRequest) {
        if (request.url.isEmpty()) {
            throw IllegalArgumentException("url is empty")
        }
    }
}
