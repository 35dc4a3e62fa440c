/*
 * Registers the session facade through SessionInstaller as a startup task for every process type,
 * without overriding isAsync.
 */
package com.netease.cheers.app.init

import com.netease.cloudmusic.core.data.SessionInstaller
import app.init.BaseTask
import app.init.ExecutorType

class SessionFacadeInit : BaseTask() {
    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }
    override fun getName(): String {
        return "SessionFacadeInit"
    }

    override fun init() {
        SessionInstaller.registerSession()
    }
}
