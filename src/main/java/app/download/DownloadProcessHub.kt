/*
 * Fans progress updates out to the listeners registered for each DownloadRequest. Every method
 * locks the hub. Lists are replaced on each change rather than mutated.
 */
package app.download

import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.ProcessData

class DownloadProcessHub : DownloadProcessHandler {
    /**
     * Keys match by DownloadRequest equality. When the last listener is removed, its entry stays
     * as an empty list.
     */
    private val listeners: MutableMap<DownloadRequest, List<DownloadProcess>> = mutableMapOf()

    @Synchronized
    fun removeProcessListener(request: DownloadRequest, downloadProcess: DownloadProcess) {
        listeners[request] = listeners[request].orEmpty().minus(downloadProcess)
    }

    @Synchronized
    override fun onProcess(request: DownloadRequest, process: ProcessData) {
        // Listeners are called while the hub's lock is held.
        listeners[request].orEmpty().forEach {
            it.onProcess(request, process)
        }
    }

    @Synchronized
    override fun addProcessListener(request: DownloadRequest, downloadProcess: DownloadProcess) {
        // plus allows duplicates, so a listener added twice is called twice until it is removed
        // twice.
        listeners[request] = listeners[request].orEmpty().plus(downloadProcess)
    }
}
