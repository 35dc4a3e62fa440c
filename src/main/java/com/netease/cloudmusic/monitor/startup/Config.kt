package com.netease.cloudmusic.monitor.startup

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 采集上报配置
 * maxCount: 最大采集次数
 * pageName: 记录 启动时打开的id
 * maxTime : 从启动开始到启动结束的最大毫秒时间，默认30000
 * onlyReportMainProcess : 是否仅仅上报主进程 默认true
 */
data class Config (
    val maxCount : Int,
    val pageName : String,
    val maxTime : Long = 30000,
    val onlyReportMainProcess: Boolean = true
) : INoProguard, Serializable {
    /**
     * The fixed serial id keeps serialized Config readable across builds. Changing it makes
     * previously written streams fail to deserialize.
     */
    companion object {
        const val serialVersionUID: Long = -382677969234561
    }
}
