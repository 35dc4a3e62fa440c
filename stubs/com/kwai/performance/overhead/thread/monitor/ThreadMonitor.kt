// Stand-in for KOOM's thread leak monitor (com.kwai.koom:koom-thread-leak, not served). The real
// monitor hooks pthread creation natively; that can't run here, so tracking starts and stops but
// no leak is ever reported to the listener.
package com.kwai.performance.overhead.thread.monitor

import com.kwai.koom.base.CommonConfig
import com.kwai.koom.base.Monitor
import com.kwai.koom.base.MonitorConfig

object ThreadMonitor : Monitor<ThreadMonitorConfig>() {
    @Volatile
    private var listener: ThreadLeakListener? = null

    @Volatile
    var isTracking = false
        private set

    override fun init(commonConfig: CommonConfig, monitorConfig: ThreadMonitorConfig) {
        super.init(commonConfig, monitorConfig)
        listener = monitorConfig.listener
    }

    @JvmStatic
    fun setListener(listener: ThreadLeakListener) {
        this.listener = listener
    }

    @JvmStatic
    fun startTrackAsync() {
        if (!isInitialized()) return
        isTracking = true
    }

    @JvmStatic
    fun stopTrack() {
        isTracking = false
    }
}

class ThreadMonitorConfig private constructor(
    val loopInterval: Long,
    val enableThreadLeakCheck: Boolean,
    val threadLeakDelay: Long,
    val listener: ThreadLeakListener?
) : MonitorConfig<ThreadMonitor>() {

    override fun installTo(commonConfig: CommonConfig) = ThreadMonitor.init(commonConfig, this)

    class Builder {
        private var loopInterval = 1000L
        private var enableThreadLeakCheck = false
        private var threadLeakDelay = 0L
        private var listener: ThreadLeakListener? = null

        fun enableThreadLeakCheck(loopInterval: Long, leakDelay: Long) = apply {
            enableThreadLeakCheck = true
            this.loopInterval = loopInterval
            threadLeakDelay = leakDelay
        }

        fun setListener(listener: ThreadLeakListener) = apply { this.listener = listener }

        fun build() = ThreadMonitorConfig(loopInterval, enableThreadLeakCheck, threadLeakDelay, listener)
    }
}

interface ThreadLeakListener {
    fun onReport(leaks: MutableList<ThreadLeakRecord>)
    fun onError(msg: String)
}

/** One thread that was created and neither joined nor detached in time. */
data class ThreadLeakRecord(
    val tid: Int,
    val createTime: Long,
    val startTime: Long,
    val endTime: Long,
    val name: String,
    val createCallStack: String
)
