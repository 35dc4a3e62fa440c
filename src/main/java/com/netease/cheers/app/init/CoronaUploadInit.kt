/*
 * Startup task that sends AntiFraudLog's report for the application. Its process type is MAIN, yet
 * it asks not to run on the main thread.
 */
package com.netease.cheers.app.init

import com.netease.cloudmusic.monitor.exception.AntiFraudLog
import app.init.BaseTask
import app.init.ExecutorType
import app.init.StartupManager

class CoronaUploadInit : BaseTask() {

    override fun getProcessType(): ExecutorType {
        return ExecutorType.MAIN
    }

    override fun isOnMainThread(): Boolean {
        return false
    }

    override fun init() {
        AntiFraudLog.report(StartupManager.getApplication())
    }

    override fun getName(): String {
        return "CoronaUploadInit"
    }
}
