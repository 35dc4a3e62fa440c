/*
 * Collects steps into one flow and logs it to the Monitor service once an end step follows a
 * leading start step, then clears the list. A start step always resets the list. When mustEnd is
 * false, an unfinished flow that began with a start is reported before the reset.
 */
package webcache2

import app.ServiceLocator
import com.netease.cloudmusic.monitor.Monitor
import java.util.Arrays
import sampling.RateSampler

/**
 * 步骤监控基类
 * @param monitorName 监控name
 * @param monitorVersion 监控版本
 * @param mustEnd 是否必须以end结尾
 * */
open class StepMonitor<T : MonitorStep> constructor(protected val monitorName:String, private val monitorVersion:Int = 1, private val mustEnd:Boolean = true) {
    /**
     * Resolved on first use. It registers a RateSampler named after this monitor only when none is
     * set yet.
     */
    private val monitorLazy = lazy<Monitor> {
        ServiceLocator.getService(Monitor::class.java).apply {
            // 检查并初始化采样器
            if (getSampler(monitorName) == null) {
                setSampler(
                    monitorName,
                    RateSampler("monitor#$monitorName", "sampleRate")
                )
            }
        }
    }
    protected val monitor: Monitor
        get() = monitorLazy.value
    private val steps:MutableList<T> = mutableListOf()

    fun addStep(step: T) {
        if (step.start) {
            if(!mustEnd) {
                if(steps.firstOrNull()?.start == true) {
                    report()
                }
            }
            steps.clear()
        }
        steps.add(step)
        // 完整生命周期
        if (step.end && steps.firstOrNull()?.start == true) {
            report()
            steps.clear()
        }
    }

    open fun report() {
        linkedMapOf<String, Any?>().apply {
            // Arrays are built from a snapshot copy of the list.
            val tmpSteps = steps.toList()
            put("type", tmpSteps.firstOrNull()?.type)
            put("codeArray", Arrays.toString(tmpSteps.map { it.code }.toTypedArray()))
            put("reasonArray", Arrays.toString(tmpSteps.map { it.reason }.toTypedArray()))
            put("stepArray", Arrays.toString(tmpSteps.map { it.step }.toTypedArray()))
            put("extraArray", Arrays.toString(tmpSteps.map { it.extra }.toTypedArray()))
            // Times are offsets from the first step, e.g. steps at 1000 and 1250 ms give [0, 250].
            // With no steps, the lambda never reads index 0.
            put("timeArray", Arrays.toString(tmpSteps.map { it.time - tmpSteps[0].time }.toTypedArray()))
        }.let { monitor.log(monitorName, monitorVersion, it) }
    }
}
