/*
 * Startup task that calls AppsFlyer's permission-aware initialisation with the application
 * context. Unlike AppsFlyerInitTask, it is marked async.
 */
package com.netease.cheers.app.init

import app.attribution.AppsFlyerManager
import app.init.BaseTask
import app.init.StartupManager

class AppsFlyerInitWithPermission : BaseTask() {

    override fun init() {
        AppsFlyerManager.initWithPermission(StartupManager.getApplication())
    }

    override fun getName(): String {
        return "AppsFlyerInitWithPermission"
    }

    override fun isAsync(): Boolean {
        return true
    }
}
