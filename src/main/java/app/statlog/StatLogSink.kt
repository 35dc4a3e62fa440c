/*
 * Formats statistic log entries as JSON messages and forwards them to the debug viewer socket.
 * encode wraps each entry with a running index and a timestamp in seconds. log pushes the encoded
 * text to LogSocketClient on a background thread.
 */
package app.statlog

import android.annotation.SuppressLint
import app.ThreadUtils
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.statistic.StatisticSender
import java.util.concurrent.atomic.AtomicLong

class StatLogSink : StatisticSender.Logger2 {
    private val logSocket = LogSocketClient()
    /**
     * Starts at 0 and is incremented once per encode call, safe across threads.
     */
    private val indexCounter = AtomicLong(0)

    private fun sendToSocket(logBody: String) {
        logSocket.sendLog(logBody)
    }

    override fun encode(
        action: String,
        logContent: JSONObject,
        otherAppendLogInfo: MutableMap<String, Any?>
    ): String {

        val logMap: MutableMap<String, Any?> = JSONObject()
        logMap["index"] = indexCounter.getAndIncrement()
        // Milliseconds are truncated to whole seconds, e.g. 12345 becomes 12.
        logMap["logTime"] = System.currentTimeMillis() / 1000
        logMap["content"] = logContent
        logMap["action"] = action
        logMap["os"] = "android"
        logMap["logtype"] = "ua"

        // The viewer receives an envelope with action "log" whose content holds the entry fields.
        val jsonMap = JSONObject()
        jsonMap["action"] = "log"
        jsonMap["content"] = logMap
        return jsonMap.toString()
    }

    @SuppressLint("ForbidDeprecatedUsageError", "CheckResult")
    override fun log(action: String, logBody: String) {
        // Socket work runs off the caller's thread.
        ThreadUtils.submitRunnable {
            sendToSocket(logBody)
        }
    }
}
