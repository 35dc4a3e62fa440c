/*
 * Front for TrafficMonitor that forwards calls only when the app's report policy is MAIN. Under
 * any other policy, queries return null or an empty array and recorded traffic is dropped.
 */
package traffic

import app.config.AppConfigHolder
import app.diagnose.TaskPriority
import com.netease.cloudmusic.diagnose.monitor.DimensionSpeedInfo
import com.netease.cloudmusic.diagnose.monitor.NEDSpeedMonitorInfo

object SpeedMonitorFacade {

    private val mainEnabled: Boolean
    private val salveEnabled: Boolean

    /**
     * The policy is read once, when the object initializes, so later changes to reportPolicy do
     * not switch forwarding on or off.
     */
    init {
        val policy = AppConfigHolder.reportPolicy
        mainEnabled = policy == TaskPriority.MAIN
        salveEnabled = policy == TaskPriority.SALVE
    }

    fun getSpeedInfo(domain: String): DimensionSpeedInfo? = if (mainEnabled) {
        TrafficMonitor.getSpeedInfo(domain)
    } else {
        null
    }

    fun getMonitorInfo(): NEDSpeedMonitorInfo? = if (mainEnabled) {
        TrafficMonitor.getMonitorInfo()
    } else {
        null
    }

    fun getSpeedArray(dimension: String): FloatArray = if (mainEnabled) {
        TrafficMonitor.getSpeedArray(dimension)
    } else if (salveEnabled) {
        FloatArray(0)
    } else {
        FloatArray(0)
    }

    fun recordTraffic(domain: String, byteCount: Long, p2pChannel: Boolean) {
        if (!mainEnabled) return
        TrafficMonitor.recordTraffic(domain, byteCount, p2pChannel)
    }

}
