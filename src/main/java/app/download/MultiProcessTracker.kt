/*
 * Combines progress reports from the parts of a multi-part request into one value and forwards it
 * to the download process. Each part reports under its own key. The combined value is rebuilt from
 * the latest report of every part each time, and it is never allowed to fall below the last value
 * forwarded.
 */
package app.download

import app.download2.DownloadLogger
import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.ProcessData

internal class MultiProcessTracker(
    private val request: DownloadRequest,
    private val downloadProcess: DownloadProcess
) {
    /**
     * Scales each part's progress so the parts together add up to the whole: with 4 parts the
     * factor is 0.25, so four parts each at 100 sum to 100.
     */
    private val processFactor = 1f / request.multi.size
    private val processes = mutableMapOf<String, ProcessData>()
    private var lastProcess: ProcessData? = null

    fun putProcess(key: String, process: ProcessData) {
        // A repeated key replaces that part's earlier report instead of adding to it.
        processes[key] = process
        // The merged result is stored as lastProcess, so if the new sum is lower, the previous
        // value is reported again with zero speed.
        val data = processes.values.reduceProcesses(processFactor).mergeProcess(lastProcess)
        lastProcess = data
        DownloadLogger.e("downloadDebug", "downloadProcessMulti") {
            put("currentSize", data.currentSize)
            put("totalSize", data.totalSize)
            put("process", data.progress)
            put("speed", data.networkSpeed)
        }
        downloadProcess.onProcess(request, data)
    }
}
