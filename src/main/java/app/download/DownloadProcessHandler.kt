/*
 * A DownloadProcess that can also attach a listener for one request.
 */
package app.download

import com.netease.cloudmusic.live.download.DownloadRequest

interface DownloadProcessHandler : DownloadProcess {
    fun addProcessListener(request: DownloadRequest, downloadProcess: DownloadProcess)
}
