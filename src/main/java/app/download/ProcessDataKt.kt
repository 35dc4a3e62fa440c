package app.download

import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.ProcessData

// Keeps the reported progress from going backwards; a stale result reports no speed.
fun ProcessData.mergeProcess(lastProcess: ProcessData?): ProcessData {
    lastProcess ?: return this
    return if (lastProcess.progress > this.progress) lastProcess.copy(networkSpeed = 0f) else this
}

/**
 * Reports the request as already finished, with both sizes equal to downloadSize.
 */
fun DownloadRequest.initialProcess(): ProcessData {
    return ProcessData(
        currentSize = downloadSize,
        totalSize = downloadSize,
        progress = 100f,
        networkSpeed = 0f,
    )
}

// Sums the positive values of every part; -1 when no part has a positive value.
fun Collection<ProcessData>.reduceProcesses(processFactor: Float): ProcessData {
    // Sizes of zero or below are skipped, so parts that don't know their size yet add nothing.
    val currentSize = map { it.currentSize }.filter { it > 0 }.reduceOrNull { acc, value -> acc + value } ?: -1L
    val totalSize = map { it.totalSize }.filter { it > 0 }.reduceOrNull { acc, value -> acc + value } ?: -1L
    // Each part's progress is scaled before summing; two parts at 50 and 100 with factor 0.5 give
    // 75.
    val progress = map { it.progress * processFactor }.filter { it > 0 }.reduceOrNull { acc, f -> acc + f } ?: -1f
    val networkSpeed = map { it.networkSpeed }.filter { it > 0 }.reduceOrNull { acc, f -> acc + f } ?: -1f

    return ProcessData(currentSize, totalSize, progress, networkSpeed)
}
