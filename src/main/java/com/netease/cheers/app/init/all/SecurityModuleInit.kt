/*
 * Startup task that registers a WatchmanCollector instance with the service facade under the
 * SecurityCollector type.
 */
package com.netease.cheers.app.init.all

import app.ServiceFacade
import app.init.BaseTask
import app.init.ExecutorType
import security.SecurityCollector
import security.WatchmanCollector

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

    /**
     * Registers the anti-cheat collector that AntiCheatModule asks for its token.
     */
    override fun init() {
        // A new collector object is created each time init runs.
        ServiceFacade.registerInstance(SecurityCollector::class.java, WatchmanCollector())
    }
}
