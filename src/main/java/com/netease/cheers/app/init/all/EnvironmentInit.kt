/*
 * Startup task that registers a new CheersEnvironment as IEnvironment in ServiceFacade. Only
 * getProcessType is overridden, so the name, dependencies and async flag come from BaseTask.
 */
package com.netease.cheers.app.init.all

import app.ServiceFacade
import app.init.BaseTask
import app.init.ExecutorType
import com.netease.appcommon.compile.CheersEnvironment
import com.netease.appcommon.compile.IEnvironment

class EnvironmentInit: BaseTask() {
    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun init() {
        ServiceFacade.registerInstance(IEnvironment::class.java, CheersEnvironment())
    }
}
