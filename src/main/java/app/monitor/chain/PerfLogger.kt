package app.monitor.chain

import android.util.Log
import app.log2.DebugLog

/**
 * 启动链路监控日志，统一使用 PerfMonitor 标签；log/info 为调试信息，warn/error 始终输出到 logcat
 */
object PerfLogger {

    private const val TAG = "PerfMonitor"

    fun log(message: String) {
        DebugLog.logMessage(TAG, message)
    }

    fun info(message: String) {
        DebugLog.logMessage(TAG, message)
    }

    fun warn(message: String) {
        Log.w(TAG, message)
    }

    fun error(message: String) {
        Log.e(TAG, message)
    }
}
