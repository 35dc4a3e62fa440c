/*
 * A do-nothing IStartUpV2, which DefaultStartUpFactory returns when RN startup monitoring is off.
 * Callers can use the startup API the same way whether or not monitoring is enabled. Every stage,
 * module, extra and marker call is ignored, and getLog returns an empty string.
 */
package com.netease.cloudmusic.module.reactnative.monitor

import com.alibaba.fastjson.JSONArray
import com.netease.cloudmusic.monitor.startup.IStartUpV2
import app.monitor.chain.StageType

internal class EmptyImpl internal constructor(): IStartUpV2 {
    override fun endStage() {}

    override fun endStage(endTime: Long?) {}

    override fun getLog(): String {
        return ""
    }

    override fun finish() {}

    override fun addStage(name: String, type: String) {}

    override fun addStage(name: String, type: StageType) {}

    override fun addStage(name: String, type: String, startTime: Long) {}

    override fun addModule(name: String, startTime: Long) {}

    override fun removeStage(name: String, type: String) {}

    override fun putExtra(key: String, value: String) {}

    override fun markChainDataSource(dataSource: String) {}

    override fun markChainDataType(dataType: String) {}

    override fun setInvalid(info: String) {}

    override fun insertSimpleClosedModule(name: String, onlyOnce: Boolean) {}

    override fun addSimpleClosedStage(name: String, type: String, during: Long, startTime: Long) {}

    /**
     * Returns itself, so a clone made through the provider maps the new session to this same
     * instance; it holds no state.
     */
    override fun clone(): IStartUpV2 {
        return this
    }

    override fun endModule(name: String) {}

    /**
     * The action is never invoked here, nor in either finishWithAction overload.
     */
    override fun finishUnexpected(action: () -> Unit) {
    }

    override fun finishWithAction(realEndTime: Long, action: () -> Unit) {
    }

    override fun addModule(name: String) {
    }

    override fun addContinuousModule(name: String, endTime: Long) {
    }

    override fun finishWithAction(action: () -> Unit) {
    }

    override fun insertSimpleClosedModule(name: String, onlyOnce: Boolean, during: Long, startTime: Long) {
    }

    override fun addPage(name: String) {
    }

    override fun logStageModulePerf(jsonArray: JSONArray) {
    }

}
