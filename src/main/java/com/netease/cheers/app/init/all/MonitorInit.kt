package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType
import app.monitor.MonitorBootstrap

/**
 * Runs for ExecutorType.ALL with isAsync true. Monitoring setup is wholly delegated to
 * MonitorBootstrap.
 */
class MonitorInit : BaseTask() {
    override val name: String
        get() = "MonitorInit"
    override val dependencies: List<Int>
        get() = listOf(5)

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override val isAsync: Boolean
        get() = true

    override fun init() {
        MonitorBootstrap.init()
    }
}
