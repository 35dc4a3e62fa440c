package com.netease.cheers.app.init

import com.netease.cloudmusic.pelvidex.NowActivityActionService
import app.pelvidex.core.ActivityProvider
import services.ServiceLocator
import app.init.BaseTask
import app.init.StartupManager

/**
 * Registers an ActivityProvider backed by the application; the share loading dialog reads the
 * active activity through ActivityProvider.
 */
class NowActivityServiceInit : BaseTask() {
    override val isAsync: Boolean
        get() = true
    override val name: String
        get() = "NowActivityServiceInit"

    override fun init() {
        ServiceLocator.registerInstance(
            ActivityProvider::class.java,
            NowActivityActionService(StartupManager.getApplication()),
        )
    }
}
