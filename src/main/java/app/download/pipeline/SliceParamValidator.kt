/*
 * Checks slice download parameters before the download starts.
 */
package app.download.pipeline

import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.factory.DownloadPreparer

internal class SliceParamValidator : DownloadPreparer {

    override fun prepare(request: DownloadRequest) {
        // At least two slices are required; for example, 1 is rejected with
        // IllegalArgumentException.
        if (request.downloadSlice <= 1) {
            throw IllegalArgumentException("downloadSlice must be greater than 1")
        }
        // A size of zero or less is rejected.
        if (request.downloadSize <= 0) {
            throw IllegalArgumentException("downloadSize must be greater than 0")
        }
    }
}
