/*
 * Async startup task that passes the Application to AntiCheatConfig.initConfig, declaring
 * dependency id 5 and process type ExecutorType.ALL.
 */
package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType
import app.init.StartupManager
import com.netease.cheers.cheat.AntiCheatConfig

class AntiSpamInitFirst: BaseTask() {
    override fun getName(): String {
        return "AntiSpamInitFirst"
    }

    override fun getDependencies(): MutableList<Int?> {
        return mutableListOf(5)
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun isAsync(): Boolean {
        return true
    }

    override fun init() {
        // This task and AntiSpamInitNext both list only dependency 5, so these lists do not order
        // initConfig before AntiCheatConfig.init.
        AntiCheatConfig.initConfig(StartupManager.getApplication())
    }
}
