/*
 * Holds one timed entry inside a stage. It supports Java serialization and prints itself as JSON
 * through fastjson.
 */
package com.netease.cloudmusic.monitor.startup

import com.alibaba.fastjson.JSON
import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 采集上报模块,对应单个模块的数据结构
 * name: 模块名
 * seq : 上报内容，在模块组合中的顺序
 * startTime : 模块记录开始毫秒时间
 * during : 模块的耗时
 * endTime : 模块记录结束毫秒时间
 * realDuring: 模块的实际在前台的耗时
 * foregroundStartTime: 模块的开始前台时间
 * elapsedTime: 开机时间
 */
data class Module(
    var during: Long = 0,
    val name: String,
    val seq: Int = 0,
    val startTime: Long = System.currentTimeMillis(),
    var endTime: Long = 0,
    val type: String = "module",
    var elapsedTime: Long = 0) : INoProguard, Serializable {

        /**
         * The transient marks keep realDuring and foregroundStartTime out of Java serialization,
         * so after deserialization they revert to 0 and -1.
         */
        @Transient
        var realDuring: Long = 0
        @Transient
        var foregroundStartTime: Long = -1
        companion object {
            const val serialVersionUID: Long = -3826779692369654431
        }

        /**
         * Logging a Module prints its properties as a JSON object instead of the data-class form.
         */
        override fun toString(): String {
            return JSON.toJSONString(this)
        }
}
