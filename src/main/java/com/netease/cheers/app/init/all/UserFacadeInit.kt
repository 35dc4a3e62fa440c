package com.netease.cheers.app.init.all

import account.init.AccountInitializer
import app.init.BaseTask
import app.init.ExecutorType

class UserFacadeInit : BaseTask() {
    override val name: String
        get() = "UserFacadeInit"
    override val dependencies: List<Int>
        get() = listOf(5)

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override val isAsync: Boolean
        get() = true

    /**
     * Marked async. Account setup is wholly delegated to AccountInitializer.init.
     */
    override fun init() {
        AccountInitializer.init()
    }
}
