/*
 * Turns statistic log calls into JSON, encodes each entry with the configured logger on one
 * background thread, and hands the result back to that logger unless the sender is enabled. log
 * pairs its varargs into keys and values, logJSON queues the encoding, and forward writes a debug
 * line and decides. start registers this instance with StatisticInitializer2, while user id,
 * upload, append-info and shutdown calls do nothing.
 */
package com.netease.cloudmusic.core.statistic

import app.log2.DebugLog
import com.alibaba.fastjson.JSONObject
import java.io.Serializable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ForwardStatistic(private val forwardConfiguration: StatisticSender) : StatisticLogger {
    companion object {
        private fun newThread(runnable: Runnable) : Thread {
            return Thread(runnable, "Forward-Dispatcher")
        }

        private fun runTask(task: () -> Unit) {
            task.invoke()
        }
    }

    /**
     * A single worker thread named Forward-Dispatcher, so queued logs are encoded and forwarded in
     * submission order.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor(::newThread)

    init {
        StatisticPreconditions.requireNonNull(forwardConfiguration.logger, "forwardConfiguration.logger == null")
    }

    private fun submitTask(task: () -> Unit) {
        // Checked first so that tasks arriving after shutdown are dropped instead of being
        // submitted.
        if (executor.isTerminated || executor.isShutdown) {
            return
        }
        executor.submit {
            runTask(task)
        }
    }

    override fun start() {
        StatisticInitializer2.setLogger(this)
    }

    override fun setUserId(userId: String?) {
        // empty
    }

    override fun forceUpload() {
        // empty
    }

    override fun log(action: String, vararg values: Any?) {
        val logJS = JSONObject()
        var idx = 0
        // Values are read as key, value pairs; for example ("a", 1, "b", null, "c") gives {"a":1},
        // since the null pair is skipped and the odd trailing key has no partner.
        while (idx < values.size - 1) {
            val x = values[idx]
            val y = values[idx+1]
            if (x != null && y != null) {
                logJS[x.toString()] = y
            }
            idx += 2
        }
        logJSON(action, logJS)
    }

    override fun logJSON(action: String, json: JSONObject) {
        submitTask {
            // forward 的拦截点
            val finalLogs = forwardConfiguration.logger.encode(action, json, mapOf<String, Any>())
            forward(action, finalLogs)
        }
    }

    override fun putOtherAppendLogInfo(key: String?, value: Serializable?) {
        // empty
    }

    override fun removeOtherAppendLogInfo(key: String?) {
        // empty
    }

    override fun shutdown() {
        // empty
    }

    private fun forward(action: String, logBody: String) {
        DebugLog.logDebug("ForwardStatistic", "action=$action, log=$logBody")
        if (forwardConfiguration.sender?.isEnabled == true) {
            // 日志转发通道已启用
            return
        }
        forwardConfiguration.logger.log(action, logBody)
    }
}
