/*
 * Starts thread-leak tracking at most once per configured period and forwards each leak the
 * monitor reports as an APM event. start compares SystemClock uptime with the time saved by
 * ThreadLeakPrefs and saves the new time. It then either registers a monitor config or swaps the
 * listener on an already initialized ThreadMonitor before starting tracking.
 */
package app.leak

import android.os.SystemClock
import apm.ApmHelper
import apm.AppLifecycleReporter
import apm.ProcessNameHelper
import com.kwai.koom.base.MonitorManager
import com.kwai.performance.overhead.thread.monitor.ThreadLeakRecord
import com.kwai.performance.overhead.thread.monitor.ThreadMonitor
import com.kwai.performance.overhead.thread.monitor.ThreadMonitorConfig
import com.netease.cloudmusic.core.apm.APMTrackerImpl
import com.netease.cloudmusic.core.apm.model.ApmConfig
import java.util.HashMap

object ThreadLeakMonitorStarter {
    fun start(apmConfig: ApmConfig) {
        val now = SystemClock.uptimeMillis()
        val lastTime = ThreadLeakPrefs.getLastLeakTime()
        // Example: with a period of 3,600,000 and a saved time of 1,000,000, a call at 2,000,000
        // returns early and a call at 5,000,000 proceeds. Uptime restarts at boot, so a now below
        // the saved time also proceeds.
        if (now >= lastTime && now - lastTime < apmConfig.threadLeakPeriod) {
            return
        }
        // The time is saved before tracking starts, so the period counts even if the monitor then
        // fails.
        ThreadLeakPrefs.setLastLeakTime(now)
        val listener = ThreadLeakListener()
        // The config is added only on the first start; later starts just replace the listener so
        // reports reach the new instance.
        if (!ThreadMonitor.isInitialized()) {
            MonitorManager.addMonitorConfig(
                ThreadMonitorConfig.Builder()
                    .enableThreadLeakCheck(apmConfig.threadLoopInterval, apmConfig.threadLeakDelay)
                    .setListener(listener)
                    .build()
            )
        } else {
            ThreadMonitor.setListener(listener)
        }
        ThreadMonitor.startTrackAsync()
        ApmHelper.log("thread LeakMonitor start")
    }


    private class ThreadLeakListener : com.kwai.performance.overhead.thread.monitor.ThreadLeakListener {
        /**
         * Each record becomes its own event, with the fixed leakObject thread_leak and the
         * record's toString as the trace; an empty list only writes the count line.
         */
        override fun onReport(leaks: MutableList<ThreadLeakRecord>) {
            ApmHelper
                .log("ThreadLeakInitTask ${ProcessNameHelper.getProcessName()}  leakSize:${leaks.size}")
            leaks.forEach { record ->
                val map = HashMap<String, Any>()
                map["type"] = "MemoryException"
                map["leakType"] = "ThreadLeak"
                map["category"] = "Error"
                map["page"] = ApmHelper.getPreferences().getString("apm_current_activity", "") ?: ""
                map["pageOid"] = AppLifecycleReporter.getCurrentPage()
                map["language"] = "Native"
                map["sampleRate"] = APMTrackerImpl.mUserSampleRate
                map["processName"] = ProcessNameHelper.getProcessName()
                map["foreground"] = ApmHelper.getPreferences().getBoolean("apm_current_foreground", true)
                map["stackTrace"] = "ThreadLeak:\n" + "leakObject: thread_leak\n" + record.toString()
                map["leakObject"] = "thread_leak"
                APMTrackerImpl.log("ThreadLeakInitTask", map)
                ApmHelper.log("ThreadLeak: ${record.toString()}")
            }
        }

        override fun onError(msg: String) {
            ApmHelper.log("ThreadLeakInitTask$msg")
        }
    }
}
