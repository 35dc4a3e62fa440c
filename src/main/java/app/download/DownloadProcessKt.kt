/*
 * Adapts a plain progress lambda to DownloadProcess and ignores the request. Each call makes a new
 * object, so keep the returned instance to remove it later.
 */
package app.download

import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.ProcessData

fun ((process: ProcessData) -> Unit).asDownloadProcess(): DownloadProcess {
    return object : DownloadProcess {
        override fun onProcess(request: DownloadRequest, process: ProcessData) {
            this@asDownloadProcess.invoke(process)
        }
    }
}
