/*
 * Contract for collecting startup stage timings. A stage is added or attached, modules are started
 * and ended inside it, a foreground start time can be set, and the stage is ended, either at a
 * given end time or, when none is given, at whatever time the implementation chooses.
 */
package app.monitor.chain

import com.netease.cloudmusic.monitor.startup.Stage

/**
 * stage 阶段数据采集
 */
interface StageChain {

    fun attachStage(stage: Stage)

    /**
     * 添加阶段
     */
    fun addStage(stage: String, type: String, startTime: Long)

    /**
     * 移除阶段
     */
    fun removeStage(stage: String, type: String)

    /**
     * 移除所有阶段
     */
    fun removeAllStages()

    /**
     * 设置当前阶段进入前台的时间
     */
    fun setStageForeground(foregroundStartTime: Long)

    /**
     * 添加模块
     */
    fun addModule(module: String, startTime: Long)

    /**
     * 结束模块
     */
    fun endModule(module: String, endTime: Long?)

    fun cleanModule()

    /**
     * 结束阶段
     */
    fun endStage(realEndTime: Long?)
}
