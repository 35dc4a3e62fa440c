/*
 * Async startup task that calls AntiCheatConfig.init with no arguments, declaring dependency id 5
 * and process type ExecutorType.ALL.
 */
package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType
import com.netease.cheers.cheat.AntiCheatConfig

class AntiSpamInitNext: BaseTask() {
    override fun getName(): String {
        return "AntiSpamInitNext"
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
        // Unlike AntiSpamInitFirst, no Application is passed here.
        AntiCheatConfig.init()
    }
}
