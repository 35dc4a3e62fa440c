package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType

class SecurityModuleInit : BaseTask() {
    override val name: String
        get() = "SecurityModuleInit"
    override val dependencies: List<Int>
        get() = listOf(5)

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun init() {
    }
}
