/*
 * Startup task that initialises the app foreground/background tracker with the application
 * context. It runs in every executor type (ALL) and only after task id 5.
 */
package com.netease.cheers.app.init

import com.netease.cloudmusic.appground.AppGroundInitializer
import app.init.BaseTask
import app.init.ExecutorType
import app.init.StartupManager

class AppGlobalEventInit : BaseTask() {

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun getDependencies(): List<Int> {
        return listOf(5)
    }

    override fun getName(): String {
        return "AppGlobalEventInit"
    }

    override fun init() {
        AppGroundInitializer.init(StartupManager.getApplication())
    }
}
