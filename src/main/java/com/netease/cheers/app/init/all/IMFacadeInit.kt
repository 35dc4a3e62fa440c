/*
 * Async startup task that initializes the IM service registry and then the session module, with
 * dependency id 5 and process type ExecutorType.ALL.
 */
package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType
import com.netease.cloudmusic.im.IMServiceRegistry
import com.netease.live.im.manager.SessionModule

class IMFacadeInit : BaseTask() {
    override fun getName(): String {
        return "IMFacadeInit"
    }

    override fun isAsync(): Boolean {
        return true
    }

    override fun getDependencies(): List<Int?> {
        return listOf(5)
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun init() {
        // Both calls run in this order within one init, so if the registry call throws,
        // SessionModule.init is never reached.
        IMServiceRegistry.init()
        SessionModule.init()
    }
}
