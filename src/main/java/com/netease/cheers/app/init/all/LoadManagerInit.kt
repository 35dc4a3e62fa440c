/*
 * Startup task that builds BroadcastOptions and uses them to initialize BroadcastHelper with the
 * application context.
 */
package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType
import app.init.StartupManager
import loader.BroadcastHelper
import loader.BroadcastOptions

class LoadManagerInit : BaseTask() {
    override fun getName(): String {
        return "LoadManagerInit"
    }

    override fun getDependencies(): List<Int?> {
        return listOf(5)
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun init() {
        // Nothing is set before build, so every option keeps the Builder's default, and the
        // variable named builder holds the built options.
        val builder = BroadcastOptions.Builder()
                .build()
        // The applicationContext is passed, not the Application object itself.
        BroadcastHelper.init(StartupManager.getApplication().applicationContext, builder)
    }
}
