/*
 * Reports a named loading step and its duration to the monitoring service under the sessionMonitor
 * key, echoing the same map to the debug log.
 */
package com.netease.cheers.message.impl.session

import app.ServiceFacade
import app.log2.DebugLog
import app.monitor.ensureSampler
import com.netease.cloudmusic.monitor.Monitor

object SessionMonitorLogger {

    @JvmStatic
    fun logStep(step: String, cost: Long) {
        // With no Monitor service the step is dropped, debug log line included.
        val monitor = ServiceFacade.getService(Monitor::class.java) ?: return
        monitor.ensureSampler("sessionMonitor")

        // A linked map keeps the keys in insertion order in the logged string.
        val data = linkedMapOf<String, Any>(
            "step" to step,
            "loadTime" to cost,
            "source" to "laike",
        )

        DebugLog.logDebug("sessionMonitor", data.toString())
        monitor.log("sessionMonitor", data)
    }
}
