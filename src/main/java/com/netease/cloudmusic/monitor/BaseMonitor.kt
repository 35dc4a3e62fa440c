package com.netease.cloudmusic.monitor

import java.util.concurrent.ConcurrentHashMap
import app.ServiceLocator

/**
 * A base class for other monitors.
 *
 * @param monitorName name of the monitor. Used for [Monitor] to log data.
 * @param monitorVersion version of the monitor
 */
open class BaseMonitor(
        private val monitorName: String,
        private val monitorVersion: Int = 1
) {

    companion object {
        const val MONITOR_TRACK_IDENTITY = "trackIdentity"
    }

    /**
     * Never cleared here, so every monitor() call re-sends all entries added so far.
     * ConcurrentHashMap rejects null values.
     */
    protected val data: ConcurrentHashMap<String, Any?> = ConcurrentHashMap()
    private val commonParams = ConcurrentHashMap<String, Any?>()

    /**
     * Lazy, so the service lookup and sampler setup run on the first monitor() call, not at
     * construction.
     */
    protected val monitor by lazy {
        ServiceLocator.getService(Monitor::class.java).apply {
            ensureSampler(monitorName)
        }
    }

    /**
     * Add a key-value pair into [commonParams].
     * Keys and values will be send to [Monitor] every time [monitor] is triggered.
     */
    fun addCommonParam(key: String, value: Any?) {
        // A null value throws inside ConcurrentHashMap; runCatching swallows it, so the pair is
        // silently skipped.
        runCatching {
            commonParams[key] = value
        }
    }

    /**
     * Add multiple key-value pairs into [commonParams]
     */
    fun addCommonParams(params: Map<String, Any>) {
        runCatching {
            commonParams.putAll(params)
        }
    }

    /**
     * Add a key-value pair into [data]
     */
    fun addData(key: String, value: Any?) {
        runCatching {
            data[key] = value
        }
    }

    /**
     * Trigger monitor and upload those parameters to [Monitor].
     */
    fun monitor() {
        runCatching {
            // Common params are merged last, so they overwrite data entries with the same key.
            data.putAll(commonParams)
            monitor.log(monitorName, monitorVersion, data)
        }
    }

    /**
     * reset commonParams
     */
    fun setCommonParams(params: Map<String, Any>) {
        runCatching {
            commonParams.clear()
            commonParams.putAll(params)
        }
    }
}
