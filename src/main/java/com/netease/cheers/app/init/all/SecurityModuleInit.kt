package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType

class SecurityModuleInit : BaseTask() {
    override fun getName(): String {
        return "SecurityModuleInit"
    }
    override fun getDependencies(): List<Int> {
        return listOf(5)
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun init() {
    }
}
