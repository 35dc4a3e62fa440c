/*
 * Asynchronous startup task that initialises the home tab module's AppInit with the application
 * context.
 */
package com.netease.cheers.app.init

import home.tab.AppInit
import app.init.BaseTask
import app.init.StartupManager

class HomeFacadeInit : BaseTask() {

    override fun init() {
        AppInit.init(StartupManager.getApplication())
    }

    override fun isAsync(): Boolean {
        return true
    }

    override fun getName(): String {
        return "HomeFacadeInit"
    }
}
