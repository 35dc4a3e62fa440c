/*
 * Callback that receives progress data for a given download request.
 */
package app.download

import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.ProcessData

interface DownloadProcess {
    fun onProcess(request: DownloadRequest, process: ProcessData)
}
