/*
 * Startup task, marked async for the ALL executor type, that hands account setup entirely to
 * AccountInitializer.init.
 */
package com.netease.cheers.app.init.all

import account.init.AccountInitializer
import app.init.BaseTask
import app.init.ExecutorType

class UserFacadeInit : BaseTask() {
    override fun getName(): String {
        return "UserFacadeInit"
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
        AccountInitializer.init()
    }
}
