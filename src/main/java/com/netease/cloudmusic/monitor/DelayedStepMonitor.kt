package com.netease.cloudmusic.monitor

import android.os.Handler
import android.os.Looper

/**
 * A version of [StepMonitor] that flushes all steps in a predefined period of time.
 *
 * @param timeout A new step log will be uploaded if there is no further logs in
 *     this time period.
 * @param uploadEveryStep If `true`, the monitor will flush all logs as soon as
 *     [addStep] is triggered.
 */
open class DelayedStepMonitor(
        monitorName: String,
        monitorVersion: Int = 1,
        private val timeout: Long = 10 * 1000L,
        private val uploadEveryStep: Boolean = false
) : BaseMonitor(monitorName, monitorVersion) {

    private val steps = mutableListOf<MonitorStep>()
    /**
     * Bound to the main looper, so a timed-out flush runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val flushTask = Runnable {
        flushSteps()
    }

    /**
     * Add a step to be uploaded later.
     * Call this with a *start* step will clear all previous steps.
     * Call this with a *end* step will flush all steps immediately if the first step is a *start* step.
     */
    fun addStep(step: MonitorStep) {
        runCatching {
            if (step.start) {
                steps.clear()
            }
            steps += step
            if (uploadEveryStep) {
                flushSteps()
            } else {
                // Each new step restarts the timer, so the flush fires timeout ms after the last
                // step.
                handler.removeCallbacks(flushTask)
                handler.postDelayed(flushTask, timeout)
            }
            // An end step flushes and clears only when the first step is a start. Otherwise the
            // steps stay and the pending timeout flush remains.
            if (step.end) steps.firstOrNull()?.let { s ->
                if (s.start) {
                    if (!uploadEveryStep) flushSteps()
                    // Drops the pending flush so the cleared list is not uploaded again.
                    handler.removeCallbacksAndMessages(null)
                    steps.clear()
                }
            }
        }
    }

    private fun flushSteps() {
        runCatching {
            data["codes"] = steps.joinToString(",") { it.code.toString() }
            data["msgs"] = steps.joinToString(",") { it.msg }
            data["steps"] = steps.joinToString(",") { it.step }
            // Offsets from the first step: times 1000, 1200, 1500 give "0,200,500".
            data["times"] = steps.joinToString(",") { ( it.time - steps[0].time ).toString() }
            // Gap to the first step of the same non-blank group, else to the previous step. The
            // first step gives 0, so 1000, 1200, 1500 with no groups give "0,200,300".
            data["single_times"] = steps
                    .mapIndexed { index, it ->
                        (it.group?.takeIf { g -> g.isNotBlank() }?.let { s -> steps.firstOrNull { it.group == s }} ?: steps.getOrNull(index - 1) ?: steps[0]).time
                                .let { t -> it.time - t }
                    }
                    .joinToString(",")
            data["extras"] = steps.joinToString(",") { it.extra.toString() }
            monitor()
        }
    }
}
