/*
 * Records wall-clock timestamps of launch phases and slow-task warnings, then builds a report once
 * the main list draws its first frame. mainServerStart for the analysed tab adds an idle handler
 * to the main looper. That handler stays registered until mainServerEnd is set, then calls
 * mainListFirstFrame, which runs report. report drops launches that are incomplete, ignored or too
 * slow, and every path ends in reset. For the server timings to be kept, analyseTab and the start,
 * loading and main calls must come before mainServerStart.
 */
package com.netease.play.utils.monitor

import android.os.Looper
import android.os.MessageQueue
import android.text.TextUtils
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.monitor.Monitor.MonitorCallback
import app.util4.AppUtils

class LaunchMonitorImpl : INoProguard {
    private var callback: MonitorCallback? = null
    /**
     * Set by ignoreLaunch; it makes isValid false, so server timings are skipped and report
     * discards the launch.
     */
    private var ignore = false
    /**
     * Every timestamp field uses 0 to mean not yet recorded.
     */
    private var applicationStart: Long = 0
    private var applicationEnd: Long = 0
    /**
     * taskName and taskTime are parallel pipe-joined lists built by taskWarn.
     */
    private var taskName = ""
    private var taskTime = ""
    private var loadingStart: Long = 0
    private var loadingFirstFrame: Long = 0
    private var loadingEnd: Long = 0
    private var adStart: Long = 0
    private var adEnd: Long = 0
    private var mainStart: Long = 0
    private var mainFirstFrame: Long = 0
    private var mainServerStart: Long = 0
    private var mainServerEnd: Long = 0
    private var mainListFirstFrame: Long = 0
    /**
     * Tab ids match only after analyseTab sets this; reset returns it to -99.
     */
    private var analyseTab = -99
    private var maxTime: Long = 20000

    /**
     * Returning true keeps the handler and false removes it. Once mainServerEnd is set it reports,
     * and reset then clears applicationStart, so the handler returns false. It also removes itself
     * if applicationStart is already 0.
     */
    private val mainFeedHandler = MessageQueue.IdleHandler {
        if (mainServerEnd != 0L) {
            mainListFirstFrame()
        }
        if (applicationStart != 0L && mainServerEnd == 0L) {
            // 持续监听
            return@IdleHandler true
        }
        return@IdleHandler false
    }

    fun addMonitorCallback(callback: MonitorCallback?) {

    }

    /**
     * With applicationStart 1000 and mainFirstFrame 25000, the gap is 24000 > 20000, so release
     * builds drop the launch.
     */
    private fun isDirtyData(): Boolean = mainFirstFrame - applicationStart > maxTime && !AppUtils.isDebuggable()

    private fun isTabValid(tab: Int): Boolean = tab == analyseTab && isValid

    /**
     * applicationEnd, loadingFirstFrame and the ad times are not required.
     */
    private val isValid: Boolean
        get() = applicationStart != 0L
            && loadingStart != 0L
            && loadingEnd != 0L
            && mainStart != 0L
            && !ignore

    fun setMaxTime(time: Long) {
        this.maxTime = time
    }

    fun analyseTab(tab: Int) {
        this.analyseTab = tab
    }

    fun applicationStart() {
        applicationStart = System.currentTimeMillis()
    }

    fun applicationEnd() {
        applicationEnd = System.currentTimeMillis()
    }

    /**
     * Calls ("a", 5) then ("b", 7) give "a|b" and "5|7".
     */
    fun taskWarn(name: String, time: Long) {
        if (!TextUtils.isEmpty(taskName)) {
            taskName += "|"
            taskTime += "|"
        }
        taskName += name
        taskTime += time
    }

    fun loadingStart() {
        loadingStart = System.currentTimeMillis()
    }

    fun loadingFirstFrame() {
        loadingFirstFrame = System.currentTimeMillis()
    }

    fun loadingEnd() {
        loadingEnd = System.currentTimeMillis()
    }

    fun adStart() {
        adStart = System.currentTimeMillis()
    }

    fun adEnd() {
        adEnd = System.currentTimeMillis()
    }

    fun mainStart() {
        mainStart = System.currentTimeMillis()
    }

    fun mainFirstFrame() {
        mainFirstFrame = System.currentTimeMillis()
    }

    fun ignoreLaunch() {
        ignore = true
    }

    fun mainServerStart(tab: Int) {
        // Records only the first start for the analysed tab while the launch is valid, so the idle
        // handler is added once per launch.
        if (isTabValid(tab) && mainServerStart == 0L) {
            mainServerStart = System.currentTimeMillis()
            addIdleHandler()
        }
    }

    private fun addIdleHandler() {
        Looper.getMainLooper().queue.addIdleHandler(mainFeedHandler)
    }

    fun mainServerEnd(tab: Int) {
        // An end without a recorded start is ignored.
        if (mainServerStart == 0L) {
            return
        }
        if (isTabValid(tab) && mainServerEnd == 0L) {
            mainServerEnd = System.currentTimeMillis()
        }
    }

    /**
     * Public, so a direct call also reports and resets without waiting for the idle handler.
     */
    fun mainListFirstFrame() {
        mainListFirstFrame = System.currentTimeMillis()
        report()
    }

    private fun report() {
        if (!isValid || isDirtyData()) {
            reset()
            return
        }
        // LinkedHashMap keeps the keys in the order they are inserted below.
        val map: MutableMap<String, Any> = LinkedHashMap()
        map["applicationStart"] = applicationStart
        map["applicationEnd"] = applicationEnd
        map["taskWarn"] = taskName
        map["taskWarnTime"] = taskTime
        map["loadingStart"] = loadingStart
        map["loadingFirstFrame"] = loadingFirstFrame
        map["loadingEnd"] = loadingEnd
        map["adStart"] = adStart
        map["adEnd"] = adEnd
        map["mainStart"] = mainStart
        map["mainFirstFrame"] = mainFirstFrame
        map["mainServerStart"] = mainServerStart
        map["mainServerEnd"] = mainServerEnd
        map["mainListFirstFrame"] = mainListFirstFrame
        map["tab"] = analyseTab
        reset()
    }

    /**
     * Leaves applicationEnd and maxTime as they are; analyseTab must be set again for the next
     * launch.
     */
    private fun reset() {
        ignore = false
        applicationStart = 0
        taskName = ""
        taskTime = ""
        loadingStart = 0
        loadingFirstFrame = 0
        loadingEnd = 0
        adStart = 0
        adEnd = 0
        mainStart = 0
        mainServerStart = 0
        mainServerEnd = 0
        mainFirstFrame = 0
        mainListFirstFrame = 0
        analyseTab = -99
    }
}
