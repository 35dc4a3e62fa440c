/*
 * Startup task that calls AccountInitializer.initMain with the application, keeping BaseTask's
 * default scheduling.
 */
package com.netease.cheers.app.init

import account.init.AccountInitializer
import app.init.BaseTask
import app.init.StartupManager

/**
 * 用户信息初始化
 */
class UserFacadeMainInit : BaseTask() {
    override fun getName(): String {
        return "UserFacadeMainInit"
    }

    override fun init() {
        AccountInitializer.initMain(StartupManager.getApplication())
    }
}
