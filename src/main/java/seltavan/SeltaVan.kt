/*
 * Groups login steps into one trace session and reports it when a finishing step arrives. trace
 * posts each step to the main handler, where obtain lazily creates the shared session with a
 * millisecond-timestamp traceId. filterStep stamps later steps with the time since the session's
 * first step. On a finishing step, logTrace clears the shared session so the next step starts a
 * new one, then logs the joined step fields.
 */
package seltavan

import app.ThreadUtils
import com.netease.cloudmusic.monitor.Monitor
import logging.Logger2
import sampling.RateSampler
import trace.Trace2
import trace.TraceStep

class SeltaVan {

    companion object TraceController {
        private var enabled = false
        /**
         * Null until the first traced step. reset and a finishing step in logTrace set it back to
         * null, so obtain starts a fresh session.
         */
        private var currentSession: CoreNimLoginMonitor? = null

        private fun obtain(): CoreNimLoginMonitor {
            var session = currentSession
            if (session == null) {
                session = CoreNimLoginMonitor()
                session.traceId = System.currentTimeMillis().toString()
                currentSession = session
            }
            return session
        }

        fun reset() {
            currentSession = null
        }

        fun setup(enable: Boolean) {
            enabled = enable
        }

        /**
         * Null steps, and calls made before setup(true), are dropped without posting anything.
         */
        fun trace(step: Step?) {
            if (!enabled) {
                return
            }
            if (step == null) {
                return
            }

            // 切换到主线程处理
            ThreadUtils.mainHandler.post {
                val monitor = obtain()
                monitor.addStepAndReport(step)
            }
        }

    }

    class Step : TraceStep {
        override fun getCode() = stepCode
        fun getStep() = stepId
        var stepId = 0    // 步骤号
        var retry = 0     // 重试次数，默认为0
        var time: Long = 0 // 耗时
        var stepCode = 0  //输出码
        var message: String?=null
        var error: Throwable? = null

        override fun toString(): String {
            return "Step(stepId=$stepId, retry=$retry, time=$time, stepCode=$stepCode, message=$message, error=$error)"
        }

        companion object FinishChecker {
            private val finishCodes = listOf<Int>(
                104,
                203,
                999
            )

            /**
             * Step 202 always finishes. Steps 104, 203 and 999 finish only when retry is at most
             * 0, so step 104 with retry 1 keeps the session open.
             */
            fun checkFinishStep(stepId: Int, retry: Int): Boolean {
                return stepId == 202 || (finishCodes.contains(stepId) && retry <= 0)
            }
        }
    }

    class CoreNimLoginMonitor : Trace2<Step>("CoreNimLogin") {
        init {
            traceType = 1
        }
        private var startTime = 0L
        override fun logTrace(monitor: Monitor?, data: MutableMap<String, Any>) {
            if (monitor == null) {
                return
            }

            val lastStep = this.lastStep ?: return

            if (!Step.checkFinishStep(lastStep.stepId, lastStep.retry)) {
                return
            }

            // 如果满足条件就结束这个个trace
            currentSession = null

            // The sampler is registered only when none exists yet under that name.
            if (monitor.getSampler("CoreNimLogin") == null) {
                monitor.setSampler("CoreNimLogin", RateSampler("monitor#CoreNimLogin", "sampleRate"))
            }

            data["traceId"] = this.traceId
            // joinToString uses its default separator, so steps 101 and 202 give "101, 202". The
            // other joined lists line up with this one index by index.
            data["steps"] = steps.joinToString ( transform = {
                it.getStep().toString()
            })
            data["retries"] = steps.joinToString ( transform = {
                    it.retry.toString()
            })
            data["time"] = lastStep.time

            data["times"] = steps.joinToString ( transform = {
                it.time.toString()
            })
            data["codes"] = steps.joinToString ( transform = {
                it.stepCode.toString()
            })
            data["message"] = lastStep.message ?: ""

            Logger2.tag("coreNimMonitor").log("CoreNimLogin, 1, $data")

            // log
            monitor.log(name, traceType, data)
        }

        /**
         * Timing is relative. When lastStep is null, the call records startTime and leaves the
         * step's time as it is. Every later step gets the milliseconds elapsed since then.
         */
        override fun filterStep(step: Step?): Step? {
            if (step == null) {
                return null
            }
            if (lastStep == null) {
                startTime = System.currentTimeMillis()
            } else {
                step.time = System.currentTimeMillis() - startTime
            }
            return step
        }
    }
}
