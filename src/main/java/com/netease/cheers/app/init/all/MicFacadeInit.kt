/*
 * Startup task that configures the mic-connect module with a callback, so every extra-info map
 * that module reports goes on to the point logger.
 */
package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType
import app.monitor.PointLogger
import com.netease.cloudmusic.micconnect.MicConnectConfig
import mic.rtc.MapCallback

class MicFacadeInit : BaseTask() {
    override fun getName(): String {
        return "MicFacadeInit"
    }
    override fun getDependencies(): List<Int> {
        return listOf(5)
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun init() {
        MicConnectConfig.init(object : MapCallback {
            override fun onExtraInfo(map: Map<String, Any>) {
                // The map is handed over as received, with no keys filtered here.
                PointLogger.addLog(map)
            }
        })
    }
}
