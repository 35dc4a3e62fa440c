/*
 * Async startup task that runs off the main thread, sets up the monitor hub, and configures and
 * starts LogWrapper once. A failure in the LogWrapper chain is reported as a debug BI event rather
 * than thrown.
 */
package com.netease.cheers.app.init.all

import app.AppContext
import app.bi.BiEvent
import app.init.BaseTask
import app.init.ExecutorType
import app.log3.LogLevel
import app.log3.LogMode
import app.log3.LogWrapper
import app.util4.AppUtils
import com.netease.appservice.monitor.MonitorCenter

class LoggerInit: BaseTask() {
    override fun isAsync(): Boolean {
        return true
    }

    override fun isOnMainThread(): Boolean {
        return false
    }

    override fun getDependencies(): List<Int?> {
        return listOf(5)
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun init() {
        val wrapper = LogWrapper
        // If LogWrapper is already initialized, the task returns at once and also skips the
        // monitor hub setup below.
        if (wrapper.isInitialized()) {
            // skip if has initialized
            return
        }
        // This call is outside the try, so the catch below covers only the LogWrapper chain.
        MonitorCenter.BroadcastHub.init()
        // Two modules are enabled, and the HashSet collapses any duplicate name.
        val logModules = HashSet<String>()
        logModules.add("new_network_log")
        logModules.add("im_log")
        try {
            // Console logging follows the debuggable flag and all levels are logged
            // asynchronously. The max file size of 5242880 bytes equals 5 × 1024 × 1024, which is
            // 5 MiB.
            wrapper.setApplication(AppContext.getApplication())
                .setConsoleLogEnable(AppUtils.isDebuggable())
                .setLogLevel(LogLevel.LEVEL_ALL)
                .setLogMode(LogMode.LOG_MODE_ASYNC)
                .setLogModules(logModules)
                .setMaxFileSize(5242880L)
                .init()
        } catch (t: Throwable) {
            // Any Throwable is caught and logged with mspm "cheers_online_debug"; a null message
            // appears as the text "null" through string interpolation.
            BiEvent.debugBI().doBILog {
                it.mspm = "cheers_online_debug"
                it.putExtra("error", "LogWrapper init fail, error: ${t.message}")
            }
        }
    }
}
