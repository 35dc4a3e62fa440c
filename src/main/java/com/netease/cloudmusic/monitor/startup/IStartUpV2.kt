/*
 * Extends IStartUp with stages typed by plain strings, explicit start and end timestamps,
 * key-value extras, invalid callbacks and cloning. Many members have empty default bodies, so an
 * implementer may leave them out and calls to them then do nothing.
 */
package com.netease.cloudmusic.monitor.startup

import app.monitor.chain.ChainCallback
import com.alibaba.fastjson.JSONArray

/**
 * 关键业务路径打点数据
 * 业务内可以通过本接口自定义阶段的更细粒度打点
 */
interface IStartUpV2 : IStartUp {
    fun addInvalidCallback(callback: ChainCallback) {}
    fun removeInvalidCallback(callback: ChainCallback) {}
    /**
     * The default returns null rather than an empty map, so callers must handle null.
     */
    fun getExtras(): Map<String, String>? { return null }

    fun addStage(name: String, type: String)
    fun addStage(name: String, type: String, startTime: Long)
    fun addModule(name: String, startTime: Long)
    fun addContinuousModule(name: String, endTime: Long) {}
    fun addReportModules(name: String, dur: Long) {}

    fun addSimpleClosedStage(name: String, type: String, during: Long, startTime: Long) {}
    fun appendChainABTestData(abTestData: String) {}
    /**
     * Takes a nullable end time, unlike the no-argument endStage inherited from IStartUp.
     */
    fun endStage(endTime: Long?)

    fun endModule(name: String, endTime: Long?) {}
    fun cleanModule() {}
    fun finishUnexpected(action: () -> Unit)

    @Throws(CloneNotSupportedException::class)
    fun clone(): IStartUpV2

    fun removeStage(name: String, type: String)

    /**开始累计前台耗时*/
    fun setStageForeground(foregroundStartTime: Long) {}

    /**日志使用stage perf数据上报*/
    fun logStageModulePerf(jsonArray: JSONArray)

    fun removeAllStages() {}

    fun putExtra(key: String, value: String)
}
