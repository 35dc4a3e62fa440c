/*
 * Startup task with no isAsync override that passes the Application to EventCenterBootstrap's
 * initializer, declaring dependency id 5 and process type ExecutorType.ALL.
 */
package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType
import app.init.StartupManager
import com.netease.cloudmusic.eventcenter.EventCenterBootstrap

class EventCenterInit : BaseTask() {
    override fun getName(): String {
        return "EventCenterInit"
    }

    override fun getDependencies(): List<Int?> {
        return listOf(5)
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun init() {
        EventCenterBootstrap.initializer.init(StartupManager.getApplication())
    }
}
