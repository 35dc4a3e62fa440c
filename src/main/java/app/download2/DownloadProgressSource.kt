/*
 * Wraps an okio Source so that each read adds to a running byte count and launches a coroutine
 * that reports progress to DownloadProcess.onProcess. Each report logs and sends the current size,
 * a percentage, and a bytes-per-second speed measured since the previous report. The reporting
 * flag is set on read and cleared 100 ms after a report, which throttles reports. End of stream or
 * a zero-byte read always cancels any pending job and forces a fresh report.
 */
package app.download2

import android.os.SystemClock
import app.download.DownloadProcess
import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.ProcessData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okio.Buffer
import okio.ForwardingSource
import okio.Source
import kotlin.math.min

class DownloadProgressSource(
    private val downloadRequest: DownloadRequest,
    private val downloadProcess: DownloadProcess,
    private val scope: CoroutineScope,
    readSize: Long,
    private val totalSize: Long,
    delegate: Source
) : ForwardingSource(delegate) {

    /**
     * Starts at readSize so a resumed download reports from its existing offset rather than zero.
     */
    private var currentSize = readSize

    /**
     * Byte count at the previous report; used as the baseline for speed.
     */
    private var lastSize = readSize

    private var lastTime = SystemClock.elapsedRealtime()

    /**
     * Written from the reading thread and from the launched coroutine, hence volatile.
     */
    @Volatile
    private var reporting = false

    private var job: Job? = null

    override fun read(sink: Buffer, byteCount: Long): Long {
        val readSize = super.read(sink, byteCount)
        if (readSize != -1L) {
            currentSize += readSize
        } else {
            // End of stream forces the count to totalSize so the final report reads 100 percent
            // when the size is known.
            currentSize = totalSize
        }
        // A read of zero or less bypasses the throttle so the final state is never dropped.
        if (!reporting || readSize <= 0L) {
            reporting = true
            val lastJob = job
            lastJob?.cancel()
            job = scope.launch {
                val currentTime = SystemClock.elapsedRealtime()
                val diffTime = currentTime - lastTime
                // Converts milliseconds to seconds, for example 250 ms becomes 0.25 s.
                val diffTimeS = diffTime / 1000.toDouble()
                val diffSize = currentSize - lastSize
                val speed = diffSize / diffTimeS
                val process = if (totalSize > 0L) {
                    // For example, 512 of 2048 bytes gives 25. The result is capped at 100 if more
                    // bytes arrive than expected, and is -1 when the total is unknown.
                    min((currentSize.toFloat() / totalSize * 100).toInt(), 100)
                } else {
                    -1
                }
                DownloadLogger.log("downloadDebug", "downloadProcess") {
                    put("currentSize", currentSize)
                    put("totalSize", totalSize)
                    put("process", process)
                    put("diffTime", diffTimeS)
                    put("diffSize", diffSize)
                    put("speed", speed)
                }
                downloadProcess.onProcess(
                    downloadRequest,
                    ProcessData(currentSize, totalSize, process.toFloat(), speed.toFloat())
                )
                lastTime = currentTime
                lastSize = currentSize
                // throttle progress reports
                delay(100)
                // Clearing only after the delay allows at most one report per 100 ms window.
                reporting = false
                job = null
            }
        }
        return readSize
    }
}
