/*
 * Async startup task for every process type that makes a CrashHandler2 the process-wide default
 * uncaught exception handler. The handler is built from the Application and CacheManager's
 * StackTrace directory path.
 */
package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType
import app.init.StartupManager
import app.storage.CacheManager
import crash.CrashHandler2

/**
 * Installs the default uncaught exception handler, writing stack traces to the "StackTrace" directory
 */

class CrashHandler : BaseTask() {
    override fun getName(): String {
        return "CrashHandler"
    }

    override fun isAsync(): Boolean {
        return true
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun init() {
        val application = StartupManager.getApplication()
        // Thread.setDefaultUncaughtExceptionHandler replaces any default handler set earlier.
        // Because the task is async, an exception thrown before it runs does not reach
        // CrashHandler2.
        Thread.setDefaultUncaughtExceptionHandler(
            CrashHandler2(
                application,
                CacheManager.getDirPath("StackTrace")
            )
        )
    }
}
