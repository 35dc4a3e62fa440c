/*
 * Startup task that runs the ICustomConfig service's init with false. It is marked async and off
 * the main thread, so the config fetch does not hold up startup.
 */
package com.netease.cheers.app.init

import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import app.ServiceFacade
import app.init.BaseTask

class CustomConfigFetchInit : BaseTask() {

    override fun init() {
        ServiceFacade.getService(ICustomConfig::class.java).init(false)
    }

    override fun isAsync(): Boolean {
        return true
    }

    override fun isOnMainThread(): Boolean {
        return false
    }

    override fun getName(): String {
        return "CustomConfigFetchInit"
    }
}
