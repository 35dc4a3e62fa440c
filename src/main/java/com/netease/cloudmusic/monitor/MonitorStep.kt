/*
 * Holds one step record that DelayedStepMonitor joins into comma-separated fields. Time defaults
 * to elapsed realtime at construction, and the start and end flags decide when the step list is
 * cleared or flushed.
 */
package com.netease.cloudmusic.monitor

import android.os.SystemClock

/**
 * Steps for [DelayedStepMonitor]
 */
class MonitorStep(
        val step: String,
        val code: Int,
        val msg: String = "",
        val start: Boolean = false,
        val end: Boolean = false,
        val extra: Map<String, Any> = mutableMapOf(),
        val time: Long = SystemClock.elapsedRealtime(),
        val group: String? = null
) {
    companion object {
        /**
         * A nonzero code marks the step as an end, so step("x", code = 3) flushes a sequence that
         * began with a start step.
         */
        fun step(step: String, extra: Map<String, Any> = mutableMapOf(), code: Int = 0, msg: String = "", group: String? = null) = MonitorStep(step, code, msg, end = code != 0, extra = extra, group = group)
        fun start(step: String, extra: Map<String, Any> = mutableMapOf(), group: String? = null) = MonitorStep(step, 0, "", true, false, extra, group = group)
        fun end(step: String, extra: Map<String, Any> = mutableMapOf(), code: Int = 0, msg: String = "", group: String? = null) = MonitorStep(step, code, msg, false, true, extra, group = group)
    }
}
