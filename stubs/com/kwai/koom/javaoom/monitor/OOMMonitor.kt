// Stand-in for KOOM's Java OOM monitor (com.kwai.koom:koom-java-leak, not served). The real monitor
// forks the process to dump the heap and analyses the dump in a separate process, all native; none
// of that can run here, so the loop starts and stops but never dumps, and no report reaches the
// uploaders.
package com.kwai.koom.javaoom.monitor

import com.kwai.koom.base.CommonConfig
import com.kwai.koom.base.Monitor
import com.kwai.koom.base.MonitorConfig
import java.io.File

object OOMMonitor : Monitor<OOMMonitorConfig>() {
    @Volatile
    var isLoopStarted = false
        private set

    /** Starts checking; does nothing before the config was added to MonitorManager. */
    fun startLoop(clearQueue: Boolean = true, postAtFront: Boolean = false, delayMillis: Long = 0L) {
        if (!isInitialized()) return
        isLoopStarted = true
    }

    fun stopLoop() {
        isLoopStarted = false
    }
}

class OOMMonitorConfig private constructor(
    val analysisMaxTimesPerVersion: Int,
    val analysisPeriodPerVersion: Int,
    val heapThreshold: Float,
    val bigObjectSize: Long,
    val maxOverThresholdCount: Int,
    val loopInterval: Long,
    val enableHprofDumpAnalysis: Boolean,
    val hprofUploader: OOMHprofUploader?,
    val reportUploader: OOMReportUploader?
) : MonitorConfig<OOMMonitor>() {

    override fun installTo(commonConfig: CommonConfig) = OOMMonitor.init(commonConfig, this)

    class Builder {
        private var analysisMaxTimesPerVersion = 5
        private var analysisPeriodPerVersion = 15 * 24 * 60 * 60 * 1000
        private var heapThreshold = 0.8f
        private var bigObjectSize = 1024 * 1024L
        private var maxOverThresholdCount = 3
        private var loopInterval = 15_000L
        private var enableHprofDumpAnalysis = true
        private var hprofUploader: OOMHprofUploader? = null
        private var reportUploader: OOMReportUploader? = null

        fun setAnalysisMaxTimesPerVersion(times: Int) = apply { analysisMaxTimesPerVersion = times }
        fun setAnalysisPeriodPerVersion(periodMillis: Int) = apply { analysisPeriodPerVersion = periodMillis }
        fun setHeapThreshold(threshold: Float) = apply { heapThreshold = threshold }
        fun setBigObjectSize(size: Long) = apply { bigObjectSize = size }
        fun setMaxOverThresholdCount(count: Int) = apply { maxOverThresholdCount = count }
        fun setLoopInterval(interval: Long) = apply { loopInterval = interval }
        fun setEnableHprofDumpAnalysis(enable: Boolean) = apply { enableHprofDumpAnalysis = enable }
        fun setHprofUploader(uploader: OOMHprofUploader) = apply { hprofUploader = uploader }
        fun setReportUploader(uploader: OOMReportUploader) = apply { reportUploader = uploader }

        fun build() = OOMMonitorConfig(
            analysisMaxTimesPerVersion, analysisPeriodPerVersion, heapThreshold, bigObjectSize,
            maxOverThresholdCount, loopInterval, enableHprofDumpAnalysis, hprofUploader, reportUploader
        )
    }
}

/** Receives the heap dump files; by default they are left where they are. */
interface OOMHprofUploader {
    enum class HprofType { ORIGIN, STRIPPED }

    fun upload(file: File, type: HprofType) {}
}

/** Receives each analysis report (a JSON file and its text). */
interface OOMReportUploader {
    fun upload(file: File, content: String)
}
