package app.monitor.chain

import android.util.Log

/**
 * 启动链路监控日志，统一使用 PerfMonitor 标签；log/info 为调试信息，warn/error 始终输出到 logcat
 */
object PerfLogger {

    private const val TAG = "PerfMonitor"

    // Plain logcat: the monitor starts in attachBaseContext, before any context can read the
    // debug-log preference.
    fun log(message: String) {
        Log.d(TAG, message)
    }

    fun info(message: String) {
        Log.d(TAG, message)
    }

    fun warn(message: String) {
        Log.w(TAG, message)
    }

    fun error(message: String) {
        Log.e(TAG, message)
    }
}
