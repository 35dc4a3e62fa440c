/*
 * Samples WebView performance data on a dedicated HandlerThread and reports it as JSON records to
 * the IStatistic service. The public calls start, stop, save and read only enqueue messages, and
 * LoggerHandler routes each one by its what code to a private method, so every state change
 * happens on that one thread. The state moves from idle (100) to 200 on start, where a what=100
 * message re-reports every interval. On stop it moves to 300, where one last delayed report
 * returns it to idle. Results reach callbacks through the handler from
 * ThreadUtils.getMainHandler().
 */
package app.monitor2

import android.app.Activity
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import app.util4.AppUtils
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.statistic.IStatistic
import logging.Logger2 as TagLogger
import app.ServiceFacade
import app.ThreadUtils

/**
 *
 * WebView 性能日志
 *
 */
class WebViewPerfLogger {

    companion object Logger2 {

        /**
         * Shared by every instance; each construction overwrites it with AppUtils.isDebuggable(),
         * and log() writes nothing while it is false.
         */
        private var enabled = false

        @JvmStatic
        fun log(vararg message: Any?) {
            if (this.isEnabled()) {
                TagLogger.tag("WebViewPefLog").log(message.joinToString(separator = " "))
            }
        }

        @JvmStatic
        fun isEnabled(): Boolean {
            return enabled
        }

        private fun dispatchLog(perfLogger: WebViewPerfLogger, params: ReportParams): JSONObject? {
            return perfLogger.handleRecord(params)
        }

        private fun dispatchRead(
            perfLogger: WebViewPerfLogger,
            page: String?,
            extra: String?,
            callback: ((PerfResult) -> Unit)?
        ) {
            perfLogger.readRecord(page, extra, callback)
        }

        private fun dispatchSave(
            perfLogger: WebViewPerfLogger,
            page: String?,
            extra: String?,
            echo: Boolean,
            callback: ((PerfResult) -> Unit)?
        ) {
            perfLogger.saveRecord(page, extra, echo, callback)
        }

        private fun dispatchStart(
            perfLogger: WebViewPerfLogger,
            interval: Long,
            page: String?,
            extra: String?,
            activity: Activity?,
            callback: ((PerfResult) -> Unit)?
        ) {
            perfLogger.startRecording(interval, page, extra, activity, callback)
        }

        private fun dispatchStop(perfLogger: WebViewPerfLogger, callback: ((PerfResult) -> Unit)?) {
            perfLogger.stopRecording(callback)
        }

        private fun beginRecording(
            perfLogger: WebViewPerfLogger,
            interval: Long,
            page: String?,
            extra: String?,
            callback: ((PerfResult) -> Unit)?
        ) {
            // State must be 200 before handleRecord runs, which would otherwise return null for
            // idle; the immediate report then queues the first what=100 repeat after interval ms.
            perfLogger.state = 200
            perfLogger.viewTimer.start()
            perfLogger.handleRecord(ReportParams(interval, page, extra))
            perfLogger.dispatchResult(PerfResult(), callback)
        }

        private inline fun invokeCallback(
            function: (PerfResult) -> Unit,
            result: PerfResult
        ) {
            function(result)
        }

        /**
         * Reports one record whatever the current state, using the stored interval and page with
         * no extra, so a render loss reaches statistics even while idle.
         */
        private fun handleRenderGone(
            perfLogger: WebViewPerfLogger,
            didCrash: Boolean?,
            priorityAtExit: Int?
        ) {
            perfLogger.renderTracker.markRenderGone(didCrash, priorityAtExit)
            perfLogger.reportRecord(perfLogger.interval, perfLogger.page, null)
        }
    }

    /**
     * 100 means idle, 200 means periodic reporting, and 300 means one final report is pending;
     * startRecording and stopRecording answer code 500 for any other value.
     */
    private var state = 0x64 // idle

    /**
     * Delay in ms between periodic reports, taken from the last start call; save, read and
     * render-loss records also write it as duration.
     */
    private var interval: Long = 15000L

    private var page: String? = null

    private var extra: String? = null

    /**
     * The thread is started inside lazy, so it exists from the first handler access, which init
     * forces through viewTimer.setHandler.
     */
    private val handlerLazy = lazy {
        val thread = HandlerThread("webViewPerfLogger").apply {
            start()
        }
        LoggerHandler(this, thread.looper)
    }

    private val handler: Handler
        get() {
            return handlerLazy.value
        }

    private val viewTimer = FrameRateCollector()

    private val renderTracker = RenderProcessTracker()

    /**
     * buildRecord lets these write into one object in this order, so a later collector writing the
     * same key replaces an earlier value; viewTimer and renderTracker are the same instances as
     * the fields, so their state appears in records.
     */
    private val recorders = listOf<InfoCollector>(
        DeviceInfoCollector(),
        CpuMemoryCollector(),
        BatteryCollector(),
        NetworkInfoCollector(),
        TrafficCollector(),
        viewTimer,
        renderTracker
    )

    /**
     * The handler must exist before viewTimer receives it; init() on each collector then resets
     * its state, for example RenderProcessTracker back to status 0.
     */
    init {
        enabled = AppUtils.isDebuggable()
        log("init")
        viewTimer.setHandler(handler)
        recorders.forEach { it.init() }
    }

    /**
     * quitSafely still delivers messages already due but drops delayed ones such as a pending
     * what=100 repeat, and messages sent afterwards are not handled.
     */
    fun destroy() {
        log("destroy")
        recorders.forEach { it.destroy() }
        handler.looper.quitSafely()
    }

    fun onRenderProcessGone(didCrash: Boolean?, rendererPriorityAtExit: Int?) {
        log("onRenderProcessGone", didCrash, rendererPriorityAtExit, interval, page, extra, state)
        handler.post { handleRenderGone(this, didCrash, rendererPriorityAtExit) }
    }

    /**
     * 读取记录
     */
    fun read(
        page: String?,
        extra: String?,
        callback: ((PerfResult) -> Unit)?
    ) {
        log("read", interval, page, extra, callback, state)
        // Interval 0 is passed here, but readRecord uses the stored interval instead.
        handler.sendMessage(
            handler.obtainMessage().apply {
                what = 4000
                obj = ReportParams(0, page, extra, false, null, callback)
            }
        )
    }

    /**
     * 保存记录
     */
    fun save(
        page: String?,
        extra: String?,
        echo: Boolean,
        callback: ((PerfResult) -> Unit)?
    ) {
        log("save", interval, page, extra, callback, state)
        handler.sendMessage(
            handler.obtainMessage().apply {
                what = 3000
                obj = ReportParams(0, page, extra, echo, null, callback)
            }
        )
    }

    /**
     * 开始记录指标
     */
    fun start(
        interval: Long,
        page: String?,
        extra: String?,
        activity: Activity?,
        callback: ((PerfResult) -> Unit)?
    ) {
        log("start", interval, page, extra, activity, callback, state)
        handler.sendMessage(
            handler.obtainMessage().apply {
                what = 1000
                obj = ReportParams(interval, page, extra, false, activity, callback)
            }
        )
    }

    fun stop(callback: ((PerfResult) -> Unit)?) {
        log("stop", callback, state)
        handler.sendMessage(
            handler.obtainMessage().apply {
                what = 2000
                obj = ReportParams(0L, null, null, false, null, callback)
            }
        )
    }

    /**
     * When ServiceFacade has no IStatistic, the record is still built and returned but not sent.
     */
    private fun reportRecord(interval: Long, page: String?, extra: String?): JSONObject {
        log("doLog", interval, page, extra, state)
        val record = this.buildRecord(interval, page, extra)
        ServiceFacade.getService(IStatistic::class.java)?.logJSONWithMspm(
            "sysdebug",
            "webViewPerfMonitor",
            record
        )
        return record
    }

    /**
     * Example: after start(15000, ...), the first call reports now and queues a what=100 message
     * holding the same params 15000 ms later, and each delivery repeats this. In state 300 the
     * report is the last one, so state returns to idle and viewTimer stops. In idle it returns
     * null without reporting.
     */
    private fun handleRecord(params: ReportParams): JSONObject? {
        log("doLog", params, state)
        val interval = params.interval
        val page = params.page
        val extra = params.extra
        if (this.state == 0x64) {
            return null
        }
        val record = reportRecord(interval, page, extra)
        if (this.state == 0x12C) {
            this.state = 0x64
            this.viewTimer.stop()
        } else if (this.state == 0xC8) {
            this.handler.sendMessageDelayed(
                this.handler.obtainMessage().apply {
                    what = 100
                    obj = params
                },
                interval
            )
        }
        return record
    }

    private fun readRecord(
        page: String?,
        extra: String?,
        callback: ((PerfResult) -> Unit)?
    ) {
        log("doRead", interval, page, extra, callback, state)
        // Builds a record without reporting it or changing state; the fastjson object is converted
        // to org.json by a string round trip.
        val record = buildRecord(interval, page, extra)
        this.dispatchResult(
            PerfResult(
                data = org.json.JSONObject(record.toString())
            ),
            callback
        )
    }

    private fun buildRecord(interval: Long, page: String?, extra: String?): JSONObject {
        log("doRecord", interval, page, extra, state)
        return JSONObject().apply {
            put("duration", interval)
            put("page", page)
            put("extra", extra)

            for (it in recorders) {
                it.collect(this)
            }
        }.also {
            log("doRecord", it)
        }
    }

    private fun saveRecord(
        page: String?,
        extra: String?,
        echo: Boolean,
        callback: ((PerfResult) -> Unit)?
    ) {
        log("doSave", interval, page, extra, callback, state)
        // In state 200 the pending repeat is removed and handleRecord reports now and reschedules
        // with the new page and extra, so later periodic records carry them. In other states one
        // record is reported without a state change, even when idle.
        val record = if (this.state == 0xC8) {
            this.handler.removeMessages(100)
            this.handleRecord(
                ReportParams(this.interval, page, extra)
            )
        } else {
            this.reportRecord(interval, page, extra)
        }

        // echo decides whether the reported record is returned to the caller or only a plain
        // code-200 result.
        val result = if (echo) {
            PerfResult(
                data = org.json.JSONObject(record.toString())
            )
        } else {
            PerfResult()
        }

        this.dispatchResult(result, callback)
    }

    private fun startRecording(
        interval: Long,
        page: String?,
        extra: String?,
        activity: Activity?,
        callback: ((PerfResult) -> Unit)?
    ) {
        log("doStart", interval, page, extra, activity, callback, state)
        this.interval = interval
        this.page = page
        this.extra = extra
        // The fields are stored first so later stop, save and read use them, although in state 200
        // the queued periodic message keeps its old params.
        when (this.state) {
            0x64 -> {
                beginRecording(this, interval, page, extra, callback)
            }
            0xC8 -> {
                this.dispatchResult(PerfResult(), callback)
            }
            0x12C -> {
                // Restarting from 300 cancels the pending final report, so the earlier session
                // gets no separate last record.
                this.handler.removeMessages(100)
                beginRecording(this, interval, page, extra, callback)
            }
            else -> {
                this.dispatchResult(
                    PerfResult(
                        500,
                        "doStart, invalid state, ${this.state}"
                    ),
                    callback
                )
            }
        }
    }

    private fun stopRecording(callback: ((PerfResult) -> Unit)?) {
        log("doStop", callback, state)
        when (this.state) {
            0x64 -> {
                this.dispatchResult(PerfResult(), callback)
            }
            0xC8 -> {
                // Replaces the next periodic report with one final report one interval later,
                // built from the stored fields; when handleRecord runs it in state 300 it returns
                // to idle.
                this.handler.removeMessages(100)
                this.state = 0x12C
                this.handler.sendMessageDelayed(
                    this.handler.obtainMessage().apply {
                        what = 100
                        obj = ReportParams(interval, page, extra)
                    },
                    interval
                )
                this.dispatchResult(PerfResult(), callback)
            }
            0x12C -> {
                // A final report already pending is left as it is, and the callback still gets
                // success.
                this.dispatchResult(PerfResult(), callback)
            }
            else -> {
                this.dispatchResult(
                    PerfResult(
                        500,
                        "doStop, invalid state, ${this.state}"
                    ),
                    callback
                )
            }
        }
    }

    private fun dispatchResult(
        result: PerfResult,
        callback: ((PerfResult) -> Unit)?
    ) {
        log("handleResult", Result, state)
        // Callbacks run on the handler from ThreadUtils.getMainHandler(), not on the logger
        // thread; with a null callback the result is dropped.
        callback?.let {
            ThreadUtils.getMainHandler().post {
                invokeCallback(it, result)
            }
        }
    }

    class LoggerHandler(
        private val perfLogger: WebViewPerfLogger,
        looper: Looper
    ) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Messages whose obj is not ReportParams are ignored. Codes match the senders: 0x64 is
            // the periodic what=100, 0x3E8 is start's 1000, 0x7D0 stop's 2000, 0xBB8 save's 3000
            // and 0xFA0 read's 4000; any other code does nothing.
            val params = (msg.obj as? ReportParams) ?: return
            when (msg.what) {
                0x64 -> {
                    dispatchLog(perfLogger, params)
                }
                0x3E8 -> {
                    val (interval, page, extra, _, activity, callback) = params
                    dispatchStart(perfLogger, interval, page, extra, activity, callback)
                }
                0x7D0 -> {
                    dispatchStop(perfLogger, params.callback)
                }
                0xBB8 -> {
                    dispatchSave(perfLogger, params.page, params.extra, params.echo, params.callback)
                }
                0xFA0 -> {
                    dispatchRead(perfLogger, params.page, params.extra, params.callback)
                }
            }
        }
    }
}
