package com.netease.cheers.app.init

import app.init.BaseTask
import app.storage.CacheManager

class WorkPathInit : BaseTask() {
    override val isAsync: Boolean
        get() = true
    override val name: String
        get() = "WorkPathInit"

    /**
     * Async task that creates every cache directory CacheManager knows.
     */
    override fun init() {
        CacheManager.instance.ensureAllDirs()
    }
}
