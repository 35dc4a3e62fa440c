/*
 * Asynchronous startup task that asks CacheManager to ensure all its cache directories exist.
 */
package com.netease.cheers.app.init

import app.init.BaseTask
import app.storage.CacheManager

class WorkPathInit : BaseTask() {
    override fun isAsync(): Boolean {
        return true
    }
    override fun getName(): String {
        return "WorkPathInit"
    }

    override fun init() {
        CacheManager.ensureAllDirs()
    }
}
