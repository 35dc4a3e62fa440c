package com.netease.cheers.app.init

import com.netease.cloudmusic.live.overseas.IOverseaShareService
import app.ServiceLocator
import app.init.BaseTask
import app.init.ExecutorType

/**
 * Depends on task 5. Only the lazy wrapper is registered; the real share service is set up on
 * first call.
 */
class OverseaShareInit : BaseTask() {
    override fun getDependencies(): List<Int> {
        return listOf(5)
    }
    override fun isAsync(): Boolean {
        return true
    }
    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }
    override fun getName(): String {
        return "OverseaShareInit"
    }

    override fun init() {
        ServiceLocator.registerService(IOverseaShareService::class.java, OverseaShareWrapper())
    }
}
