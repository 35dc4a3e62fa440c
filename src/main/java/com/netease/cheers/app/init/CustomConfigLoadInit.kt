/*
 * Startup task that reads the "yidun#enableCollectApk" config key, with default true, off the main
 * thread in every executor type after task id 5.
 */
package com.netease.cheers.app.init

import config.ConfigStore
import app.init.BaseTask
import app.init.ExecutorType

class CustomConfigLoadInit : BaseTask() {

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun getDependencies(): List<Int> {
        return listOf(5)
    }

    override fun isOnMainThread(): Boolean {
        return false
    }

    override fun init() {
        // The returned value is discarded, so this line only has effect through whatever
        // ConfigStore does while reading.
        ConfigStore.get("yidun#enableCollectApk", true)
    }

    override fun getName(): String {
        return "CustomConfigLoadInit"
    }
}
