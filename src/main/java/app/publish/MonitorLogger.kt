/*
 * Logs one monitor record per call, except in debuggable builds: it fetches the Monitor service,
 * installs a sampler for the name if missing, then logs a map the caller fills.
 */
package app.publish

import app.ServiceLocator
import app.util4.AppUtils
import com.netease.cloudmusic.monitor.Monitor
import provider.PublishHost
import sampling.RateSampler2

class MonitorLogger(private val provider: PublishHost) {
    fun log(
        monitorName: String,
        sampleRate: String = monitorName,
        monitorVersion: Int = 1,
        configName: String = "",
        unit: (MutableMap<String, Any?>) -> Unit
    ) {
        if (AppUtils.isDebuggable()) {
            return
        }

        val monitor = ServiceLocator.getService(Monitor::class.java)
        // The rate is read from the host config only once per name, and later calls reuse that
        // sampler.
        if (monitor.getSampler(monitorName) == null) {
            monitor.setSampler(
                monitorName,
                RateSampler2(provider.getConfigDouble(configName, sampleRate))
            )
        }
        val data = mutableMapOf<String, Any?>()
        unit(data)
        monitor.log(monitorName, monitorVersion, data)
    }
}
