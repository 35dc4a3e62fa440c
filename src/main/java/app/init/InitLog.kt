/*
 * Sends initializer log lines to Android Log under one fixed tag, prefixing each with the process
 * suffix from ProcessUtils2 and the current thread name. Debug lines appear only while
 * StartupManager.isWaitForAsync() is true, and error lines are always written. Callers share the
 * single Logger2 returned by getLogger().
 */
package app.init

import android.util.Log

/**
 * Initializer log tool class
 */
object InitLog {
    class Logger2 {
        fun debug(msg: String) {
            TaskExecutor.stats
            InitLog.debugWithTag("#Initializer#", msg)
        }

        fun error(msg: String) {
            TaskExecutor.stats
            InitLog.errorWithTag("#Initializer#", msg)
        }
    }

    private val logger = Logger2()
    
    fun getLogger(): Logger2 = logger
    
    /**
     * Print debug log, only when StartupManager.isWaitForAsync is set
     */
    fun debugWithTag(tag: String, msg: String) {
        if (StartupManager.isWaitForAsync()) {
            Log.d(tag, String.format("[Process:%s][Thread:%s]%s", ProcessUtils2.getProcessSuffix(), Thread.currentThread().name, msg))
        }
    }
    
    /**
     * Print error log (always print)
     */
    fun errorWithTag(tag: String, msg: String) {
        Log.e(tag, String.format("[Process:%s][Thread:%s]%s", ProcessUtils2.getProcessSuffix(), Thread.currentThread().name, msg))
    }
}
