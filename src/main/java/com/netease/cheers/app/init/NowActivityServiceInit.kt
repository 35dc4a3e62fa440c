/*
 * Registers a NowActivityActionService built on the application as the ActivityProvider in
 * ServiceLocator. OverseaShareWrapper later asks that provider for the currently active activity.
 */
package com.netease.cheers.app.init

import com.netease.cloudmusic.pelvidex.NowActivityActionService
import app.pelvidex.core.ActivityProvider
import app.ServiceLocator
import app.init.BaseTask
import app.init.StartupManager

class NowActivityServiceInit : BaseTask() {
    override fun isAsync(): Boolean {
        return true
    }
    override fun getName(): String {
        return "NowActivityServiceInit"
    }

    override fun init() {
        ServiceLocator.registerService(
            ActivityProvider::class.java,
            NowActivityActionService(StartupManager.getApplication()),
        )
    }
}
