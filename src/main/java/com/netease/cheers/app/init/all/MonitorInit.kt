/*
 * Startup task, marked async for the ALL executor type, whose whole work is calling the
 * package-level init function in app.monitor.
 */
package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType

class MonitorInit : BaseTask() {
    override fun getName(): String {
        return "MonitorInit"
    }
    override fun getDependencies(): List<Int> {
        return listOf(5)
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun isAsync(): Boolean {

        return true

    }

    override fun init() {
        app.monitor.init()
    }
}
