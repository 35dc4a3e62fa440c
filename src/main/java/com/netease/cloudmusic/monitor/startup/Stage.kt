/*
 * Groups Modules under a named, typed step that has its own timing. The companion builds a reduced
 * JSON report from any module list.
 */
package com.netease.cloudmusic.monitor.startup

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * The module list is mutable and takes part in the data-class equals and hashCode, so adding
 * modules changes both.
 */
data class Stage(
        var during: Long = 0,
        val name: String,
        var seq:Int = 0,
        val startTime: Long = System.currentTimeMillis(),
        var endTime: Long = 0,
        /*一个阶段多个模块*/
        val module: MutableList<Module> = mutableListOf(),
        val type: String
) : INoProguard, Serializable {

    /**
     * Excluded from Java serialization; they reset to 0 and -1 when a Stage is read back.
     */
    @Transient
    var realDuring: Long = 0
    @Transient
    var foregroundStartTime: Long = -1

    companion object {
        const val serialVersionUID: Long = -5827379692369654431
        /**
         * Produces {name, module:[{name, during}, ...]} in list order and drops every other Module
         * field; an empty list yields an empty module array.
         */
        fun getStageReportData(name: String, modules: MutableList<Module>): JSONObject {
            val jsonObject = JSONObject()
            jsonObject["name"] = name
            val moduleJo = JSONArray()
            for (m in modules) {
                val mJo = JSONObject()
                mJo["name"] = m.name
                mJo["during"] = m.during
                moduleJo.add(mJo)
            }
            jsonObject["module"] = moduleJo
            return jsonObject
        }
    }

    /**
     * Prints the whole stage as JSON through fastjson, including its nested modules.
     */
    override fun toString(): String {
        return JSON.toJSONString(this)
    }
}
