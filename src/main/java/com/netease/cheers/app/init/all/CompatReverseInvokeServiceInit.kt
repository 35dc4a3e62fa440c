/*
 * Startup task with no isAsync override that stores a LoginRedirectHandler in ServiceFacade's
 * legacy service table under a string key.
 */
package com.netease.cheers.app.init.all

import app.ServiceFacade
import app.init.BaseTask
import app.init.ExecutorType
import app.login3.LoginRedirectHandler

class CompatReverseInvokeServiceInit : BaseTask() {
    override fun getName(): String {
        return "CompatReverseInvokeServiceInit"
    }

    override fun getDependencies(): List<Int?> {
        return listOf(5)
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun init() {
        // Consumers must use the exact key "compatInvoke" to reach this handler.
        ServiceFacade.putLegacyService("compatInvoke", LoginRedirectHandler())
    }
}
