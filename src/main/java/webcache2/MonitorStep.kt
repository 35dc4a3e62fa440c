/*
 * Describes one step of a monitored flow: its code, reason, extra text, type and creation time
 * from elapsed realtime. The factory builds start, middle and end steps for StepMonitor.
 */
package webcache2

import android.os.SystemClock

/**
 * 监控步骤基类
 */
open class MonitorStep(open val step: String, open val code:Int,  open val reason:String = "", open val start:Boolean = false, open val end: Boolean = false, open var extra:String = "", open val type:String="", val time:Long = SystemClock.elapsedRealtime()) {
    /**
     * Changes this step in place and returns it, for chaining.
     */
    fun withExtra(extra:String) : MonitorStep {
        this.extra = extra
        return this
    }

    companion object StepFactory {
        fun end(step: String, code: Int, reason: String = ""): MonitorStep =
            MonitorStep(step, code, reason, end = true)

        /**
         * A non-zero code marks the step as an end. For example, middle("load", 3) closes the
         * flow, while middle("load", 0) does not.
         */
        fun middle(step: String, code: Int, reason: String = ""): MonitorStep =
            MonitorStep(step, code, reason, end = code != 0)

        fun start(step: String, end: Boolean = false): MonitorStep =
            MonitorStep(step, code = 0, start = true, end = end)
    }
}
