/*
 * Combines progress reports from concurrent downloads into one value: each aggregate call stores
 * the latest report under its key, merges every stored report with the given factors, then folds
 * that into the previous merged result, which it keeps for the next call.
 */
package app.download3

import app.download.mergeProcess
import app.download2.DownloadLogger
import com.netease.cloudmusic.live.download.ProcessData
import java.util.concurrent.ConcurrentHashMap

internal class ProcessAggregator(
    private val parallelCount: Int
) {
    private val processMap = ConcurrentHashMap<String, ProcessData>()
    private var lastProcess: ProcessData? = null

    fun aggregate(
        key: String,
        process: ProcessData,
        processFactor: Float = 0.5f,
        extraFactor: Float = 0.0f
    ): ProcessData {
        processMap[key] = process
        // The merger gets parallelCount raised to at least 1, so a zero or negative count acts as
        // 1.
        val aggregated = ProcessDataMerger.mergeProcessData(
            processMap.values,
            processFactor,
            extraFactor,
            parallelCount.coerceAtLeast(1)
        )
        val merged = aggregated.mergeProcess(lastProcess)
        lastProcess = merged

        DownloadLogger.e("downloadDebug", "WebCacheProcess") {
            put("currentSize", merged.currentSize)
            put("totalSize", merged.totalSize)
            put("process", merged.progress)
            put("speed", merged.networkSpeed)
            put("processFactor", processFactor)
            put("extraFactor", extraFactor)
        }
        return merged
    }
}
