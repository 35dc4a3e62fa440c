/*
 * Every page chain message goes to the debug log, never logcat directly.
 */
package app.monitor.chain

import app.log2.DebugLog

/**
 * 页面链路检测（PageChain）的日志输出
 */
object ActorContext {

    private const val TAG = "PageChain"

    fun log(message: String) {
        DebugLog.logDebug(TAG, message)
    }
}
