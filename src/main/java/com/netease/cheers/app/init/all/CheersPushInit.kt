/*
 * Async startup task that builds the push service from CheersPushFactory, initializes it with the
 * Application, and only then publishes it in ServiceFacade.
 */
package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.StartupManager
import app.ServiceFacade
import com.netease.appcommon.push.CheersPushFactory
import com.netease.appcommon.push.ICheersPushService

/**
 * Without getDependencies or getProcessType overrides, those values come from BaseTask.
 */
class CheersPushInit : BaseTask() {
    override fun getName(): String {
        return "CheersPushInit"
    }

    override fun isAsync(): Boolean {
        return true
    }

    override fun init() {
        val pushFactory = CheersPushFactory()
        val service: ICheersPushService = pushFactory.createPushService()
        // Initialization comes before registration, so the instance that ServiceFacade hands out
        // has already received the Application.
        service.init(StartupManager.getApplication())
        ServiceFacade.registerInstance(ICheersPushService::class.java, service)
    }
}
