/*
 * Startup task that initialises AppsFlyer attribution with the application context, using the base
 * task's default scheduling.
 */
package com.netease.cheers.app.init

import app.attribution.AppsFlyerManager
import app.init.BaseTask
import app.init.StartupManager

class AppsFlyerInitTask : BaseTask() {

    override fun init() {
        AppsFlyerManager.initAppsFlyer(StartupManager.getApplication())
    }

    override fun getName(): String {
        return "AppsFlyerInitTask"
    }
}
