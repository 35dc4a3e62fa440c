package com.netease.cloudmusic.monitor

import android.os.SystemClock

/**
 * A base step monitor class.
 *
 * @param uploadEveryStep `false` to flush data all together after the last log triggers.
 */
open class StepMonitor(
        monitorName: String,
        monitorVersion: Int = 1,
        private val uploadEveryStep: Boolean = true
) : BaseMonitor(monitorName, monitorVersion) {

    /**
     * These keys are written after params, so caller entries with the same names are overwritten.
     */
    companion object {
        private const val MONITOR_SUCCESS_STEP = "step"
        private const val MONITOR_SUCCESS_STEP_BEGIN = "begin"
        private const val MONITOR_SUCCESS_STEP_SUCCESS = "success"
        private const val MONITOR_SUCCESS_STEP_FAIL = "fail"
        private const val MONITOR_SUCCESS_STEP_DURATION = "duration"
    }

    /**
     * Stays 0 until logStart. Without it, duration is the time since boot.
     */
    private var start: Long = 0L

    /**
     * Add data in map into [StepMonitor.data]
     */
    fun log(params: Map<String, Any>) {
        runCatching {
            data.putAll(params)
            // When uploadEveryStep is false this only accumulates; logSuccess and logFail always
            // upload.
            if (uploadEveryStep) { monitor() }
        }
    }

    /**
     * Add data in map into [StepMonitor.data].
     *
     * A "fail" step will also be add based on the start step triggered earlier.
     */
    fun logFail(params: Map<String, Any>) {
        runCatching {
            data.putAll(params)
            data[MONITOR_SUCCESS_STEP] = MONITOR_SUCCESS_STEP_FAIL
            // Elapsed since logStart: start 5000, now 5750 gives 750 ms.
            data[MONITOR_SUCCESS_STEP_DURATION] = SystemClock.elapsedRealtime() - start
            monitor()
        }
    }

    /**
     * Add data in map into [StepMonitor.data]
     *
     * Should be called *exactly once* with this method before other [StepMonitor.log] calls,
     * or [logFail] calls. Duration is counted once this method gets called.
     */
    fun logStart(params: Map<String, Any>) {
        runCatching {
            // Taken before the params are merged, so the duration includes the merge and any
            // upload.
            start = SystemClock.elapsedRealtime()
            data.putAll(params)
            data[MONITOR_SUCCESS_STEP] = MONITOR_SUCCESS_STEP_BEGIN
            if (uploadEveryStep) { monitor() }
        }
    }

    /**
     * Add data in map into [StepMonitor.data].
     *
     * A successful step will also be add based on the start step triggered earlier.
     */
    fun logSuccess(params: Map<String, Any>) {
        runCatching {
            data.putAll(params)
            data[MONITOR_SUCCESS_STEP] = MONITOR_SUCCESS_STEP_SUCCESS
            data[MONITOR_SUCCESS_STEP_DURATION] = SystemClock.elapsedRealtime() - start
            monitor()
        }
    }
}
