/*
 * Registers the OOM heap monitor with limits from an ApmConfig and turns each heap report into APM
 * leak events. The monitor hands a report file and its JSON text to HeapReportUploader. The
 * uploader deletes the file, parses the text with a lazily built Moshi adapter, and calls logLeak
 * once per leak entry. logLeak adds page, process and foreground state to a map and sends it to
 * APMTrackerImpl, and it can also be called directly.
 */
package app.leak

import apm.ApmHelper
import apm.AppLifecycleReporter
import apm.ProcessNameHelper
import com.kwai.koom.base.MonitorManager
import com.kwai.koom.base.MonitorLog
import com.kwai.koom.javaoom.monitor.analysis.MemoryHeapReport
import com.kwai.koom.javaoom.monitor.OOMHprofUploader
import com.kwai.koom.javaoom.monitor.OOMMonitorConfig
import com.kwai.koom.javaoom.monitor.OOMReportUploader
import com.netease.cloudmusic.core.apm.APMTrackerImpl
import com.netease.cloudmusic.core.apm.model.ApmConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File

object OomLeakReporter {
    /**
     * Each adapter builds its own Moshi instance with the Kotlin reflection factory, and only on
     * first use, so no reflection work happens until a report arrives.
     */
    private val heapReportAdapterLazy = lazy(HeapReportAdapterProvider)
    private val leakTraceInfoAdapterLazy = lazy(LeakTraceInfoAdapterProvider)
    private val heapReportAdapter: JsonAdapter<MemoryHeapReport> by heapReportAdapterLazy
    private val leakTraceInfoAdapter: JsonAdapter<MemoryHeapReport.LeakTraceInfo> by leakTraceInfoAdapterLazy

    fun startOomMonitor(apmConfig: ApmConfig) {
        // A day is 86,400,000 ms, so 7 days gives 604,800,000; after toInt the value is exact only
        // up to 24 days (2,073,600,000). Hprof dump analysis is switched on, and reports come back
        // through HeapReportUploader.
        MonitorManager.addMonitorConfig(
            OOMMonitorConfig.Builder()
                .setHeapThreshold(apmConfig.heapThreshold)
                .setBigObjectSize(apmConfig.bigObjectSize)
                .setMaxOverThresholdCount(apmConfig.maxOverThresholdCount)
                .setAnalysisMaxTimesPerVersion(apmConfig.analysisMaxTimesPerVersion)
                // period is configured in days, the monitor expects milliseconds
                .setAnalysisPeriodPerVersion((apmConfig.analysisPeriodPerVersion * (24 * 60 * 60 * 1000L)).toInt())
                .setLoopInterval(apmConfig.loopInterval)
                .setEnableHprofDumpAnalysis(true)
                .setHprofUploader(EmptyOomCallback())
                .setReportUploader(HeapReportUploader())
                .build()
        )
    }

    /**
     * Declares no members of its own and only fills the hprof uploader slot.
     */
    private class EmptyOomCallback : OOMHprofUploader
    private class HeapReportUploader : OOMReportUploader {
        /**
         * The file is deleted before parsing, so it is gone even when the JSON yields null or
         * throws; a null report logs nothing.
         */
        override fun upload(file: File, content: String) {
            MonitorLog.i("OOMMonitor", content)
            file.delete()
            heapReportAdapter.fromJson(content)?.let { report ->
                if (report.mLeakTraceInfos.size > 0) {
                    report.mLeakTraceInfos.forEach { leakTraceInfo ->
                        leakTraceInfo.run {
                            // For example, leakClass Foo with frames a and b gives
                            // "MemoryLeak:\nleakObject: Foo\njava stacktrace:\na\nb\n".
                            val stackTrace = "MemoryLeak:\n" +
                                    "leakObject: $leakClass\n" +
                                    "java stacktrace:\n" +
                                    "${trace.joinToString("\n")}\n"
                            // The report-level runningInfo is copied into each parsed leak entry
                            // before it is serialized, so every event's tags carry it.
                            this.runningInfo = report.runningInfo
                            val json = leakTraceInfoAdapter.toJson(this)
                            // isDebug is passed as false here, overriding logLeak's default of
                            // true.
                            logLeak(
                                leakObject = this.leakClass,
                                stackTrace = stackTrace,
                                tags = json.toString(),
                                isDebug = false,
                                isBigObject = this.isBigObject
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends one MemoryException event under the OOMMonitorInitTask key; callers that leave out
     * isDebug are marked as debug.
     */
    fun logLeak(
        leakObject: String,
        stackTrace: String,
        tags: String,
        isDebug: Boolean = true,
        isBigObject:Boolean=false
    ) {
        val map = HashMap<String, Any>()
        map["type"] = "MemoryException"
        map["leakType"] = "MemoryLeak"
        map["category"] = "Error"
        // A missing page preference becomes an empty string, and foreground counts as true when
        // nothing is stored.
        map["page"] = ApmHelper.getPreferences().getString("apm_current_activity", "") ?: ""
        map["pageOid"] = AppLifecycleReporter.getCurrentPage()
        map["sampleRate"] = APMTrackerImpl.mUserSampleRate
        map["processName"] = ProcessNameHelper.getProcessName()
        map["language"] = "Java"
        map["foreground"] = ApmHelper.getPreferences().getBoolean("apm_current_foreground", true)
        map["stackTrace"] = stackTrace
        map["tags"] = tags
        map["isBigObject"]=isBigObject
        map["isDebug"] = isDebug
        map["leakObject"] = leakObject
        APMTrackerImpl.log("OOMMonitorInitTask", map)
    }

    /**
     * Being a Function0, this object can be handed straight to lazy() as its initializer.
     */
    private object HeapReportAdapterProvider : Function0<JsonAdapter<MemoryHeapReport>> {
        override fun invoke(): JsonAdapter<MemoryHeapReport> = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build().adapter(MemoryHeapReport::class.java)
    }

    private object LeakTraceInfoAdapterProvider : Function0<JsonAdapter<MemoryHeapReport.LeakTraceInfo>> {
        override fun invoke(): JsonAdapter<MemoryHeapReport.LeakTraceInfo> = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build().adapter(MemoryHeapReport.LeakTraceInfo::class.java)
    }
}
