package com.netease.cheers.app.init

import com.netease.cloudmusic.live.overseas.IOverseaShareService
import services.ServiceLocator
import app.init.BaseTask
import app.init.ExecutorType

/**
 * Depends on task 5. Only the lazy wrapper is registered; the real share service is set up on
 * first call.
 */
class OverseaShareInit : BaseTask() {
    override val dependencies: List<Int>
        get() = listOf(5)
    override val isAsync: Boolean
        get() = true
    override val processType: ExecutorType
        get() = ExecutorType.ALL
    override val name: String
        get() = "OverseaShareInit"

    override fun init() {
        ServiceLocator.registerInstance(IOverseaShareService::class.java, OverseaShareWrapper())
    }
}
