/*
 * Records each UI frame's start and duration for one activity through JankStats, storing them in
 * pooled TimestampHolder records. When the buffered count reaches the configured limit, the batch
 * is either sampled for reporting, or it is released back to the pool. A reported batch is
 * classified into drop levels on a background handler thread and logged as a fluency event. Each
 * slow frame is also compared with a jank threshold, which can start method analysis for the
 * current page. The listener thread and the handler thread share frames, pendingFrames and the
 * non-synchronized pool, so every access to them goes through synchronized(frames).
 */
package app.apm.fps

import android.app.Activity
import android.os.Handler
import android.os.HandlerThread
import androidx.core.util.Pools
import androidx.metrics.performance.FrameData
import androidx.metrics.performance.JankStats
import app.track.TrackerDelegate
import app.tracking2.BoundedQueue
import app.tracking2.TimestampHolder
import app.util4.AppUtils
import apm.ApmHelper
import apm.AppLifecycleReporter
import display.DisplayRefresh
import app.ServiceFacade
import com.netease.cloudmusic.core.apm.APMTrackerImpl
import com.netease.cloudmusic.core.apm.fps.FPSDispatcher
import com.netease.cloudmusic.core.iapm.trace.IEvilMethodAnalyser

class FpsMonitor {
    private var jankStats: JankStats? = null
    /**
     * checkJank adds only frames at least DisplayRefresh.jankTime long, and it averages them only
     * once this holds three entries.
     */
    private var frameTimes = BoundedQueue<Long>(3)
    /**
     * The buffered frame count that triggers flushFrames.
     */
    private var frameLimit = APMTrackerImpl.getApmConfig().fpsReportFrameLimit

    // 透传给reporter
    private var frames = ArrayList<TimestampHolder>(APMTrackerImpl.getApmConfig().fpsReportFrameLimit + 10)

    // 默认按 60Hz 计算的一帧纳秒数
    private var frameIntervalNanos = 16666667L

    private var pageName: String = ""

    /**
     * Frames added since the last flush. Reporting is skipped if the number of holders later
     * processed differs from this count.
     */
    private var pendingFrames = 0

    /**
     * Set by onActivityResumed and cleared by onActivityPaused. onFrame ignores frames delivered
     * while it is false.
     */
    private var tracking = false

    /**
     * onActivityDestroyed sets this to null. After that, onFrame allocates new holders and
     * releases do nothing.
     */
    private var recordPool: Pools.Pool<TimestampHolder>? =
        Pools.SimplePool(APMTrackerImpl.getApmConfig().fpsReportFrameLimit)

    /**
     * The thread starts on first access. Report processing runs on it so that classifying and
     * logging stay off the frame callback.
     */
    private val handler: Handler by lazy {
        val thread = HandlerThread("fps_thread")
        thread.start()
        Handler(thread.looper)
    }

    private val frameListener = object : JankStats.OnFrameListener {
        override fun onFrame(frameData: FrameData) {
            if (!tracking) {
                return
            }
            // The holder's timestamp field receives the frame's UI duration, not a point in time.
            // classifyFrame and the totals read it as a duration.
            val frameStartTime = frameData.frameStartNanos
            val frameTime = frameData.frameDurationUiNanos
            var pending: Int
            // Adding the frame and counting it under one lock keeps pendingFrames equal to the
            // buffered frames that a flush captures.
            synchronized(frames) {
                var frameInfo = recordPool?.acquire()
                if (frameInfo == null) {
                    frameInfo = TimestampHolder()
                }
                frameInfo.startTime = frameStartTime
                frameInfo.timestamp = frameTime
                frames.add(frameInfo)
                pendingFrames++
                pending = pendingFrames
            }
            // The flush runs outside the lock because flushFrames and reportDroppedFrames take it
            // themselves.
            if (pending >= frameLimit) {
                flushFrames()
            }
            checkJank(frameTime, frameStartTime)
        }
    }

    private fun checkJank(frameTime: Long, startTime: Long) {
        if (!APMTrackerImpl.getApmConfig().monitorJankEnable) {
            return
        }
        if (frameTime < DisplayRefresh.jankTime) {
            return
        }
        frameTimes.add(frameTime)
        // Example at 60Hz: the base limit is 33.3ms. If the last three slow frames were 40, 50 and
        // 60ms, their sum of 150 becomes 100ms after *2/3, which is twice the mean, and that
        // becomes the limit.
        var limitTime = frameIntervalNanos * 2
        if (frameTimes.size >= 3) {
            var ave = 0L
            frameTimes.forEach { ave += it }
            ave = (ave * 2 / 3)
            if (ave > limitTime) {
                limitTime = ave
            }
        }
        // A frame above DisplayRefresh.frozenTime is reported even when it falls under a raised
        // limit.
        if (frameTime > limitTime || frameTime > DisplayRefresh.frozenTime) {
            ApmHelper.log("isJank Please report this issue，耗时${frameTime / 1000000L}")
            ServiceFacade.getService(IEvilMethodAnalyser::class.java)?.doAnalyse(startTime, frameTime, pageName)
        }
    }

    private fun shouldReportFps(): Boolean {
        if (!APMTrackerImpl.getApmConfig().monitorFPSEnable) {
            return false
        }
        // Debuggable builds never report FPS.
        if (AppUtils.isDebuggable()) {
            return false
        }
        // A whitelist entry for the current page overrides the configured rate, but only when its
        // value is an Int.
        var sampling = APMTrackerImpl.getApmConfig().fpsReportRate
        val whiteList = APMTrackerImpl.mOidWhiteList
        val currentPage = AppLifecycleReporter.getCurrentPage()
        if (whiteList.containsKey(currentPage)) {
            val any = whiteList[currentPage]
            if (any is Int) {
                sampling = any
            }
        }
        return ApmHelper.shouldSample(sampling)
    }

    private fun flushFrames() {
        if (shouldReportFps()) {
            reportDroppedFrames()
        } else {
            // A batch that is not sampled is returned to the pool and the counter is reset, so the
            // next batch starts empty.
            synchronized(frames) {
                frames.forEach {
                    recordPool?.release(it)
                }
                frames.clear()
                pendingFrames = 0
            }
        }
    }

    private fun reportDroppedFrames() {
        // The batch is copied and cleared under the lock, so onFrame can keep buffering while the
        // handler thread processes the copy.
        val holders = ArrayList<TimestampHolder>(frames.size + 10)
        var capturedPending: Int
        synchronized(frames) {
            holders.addAll(frames)
            frames.clear()
            capturedPending = pendingFrames
            pendingFrames = 0
        }
        handler.post {
            val jankStat = HashMap<String, Any>()
            var totalTime = 0L
            var totalFrames = 0
            val levels = LongArray(DropLevel.values().size)
            holders.forEach { frameData ->
                totalFrames++
                classifyFrame(frameData, levels)
                // Each frame counts as at least one interval. For example, a 10ms frame at 60Hz
                // adds 16.67ms, so fast frames cannot lower the average below the display
                // interval.
                totalTime += frameData.timestamp.coerceAtLeast(frameIntervalNanos)
            }
            // Holders go back to the pool under the same lock that onFrame uses to acquire them.
            synchronized(frames) {
                holders.forEach {
                    recordPool?.release(it)
                }
            }
            // A zero count produces no report and avoids division by zero.
            if (capturedPending != 0) {
                if (totalFrames != capturedPending) {
                    return@post
                }

                val averageTime = totalTime / capturedPending
                ApmHelper.log("averageTime :$averageTime")
                if (averageTime == 0L) {
                    return@post
                }
                val display = DisplayRefresh
                jankStat["page"] = pageName
                jankStat["status"] = "Normal" // 事件状态
                jankStat["type"] = "Fluency"  //事件类型
                jankStat["category"] = "Perf"  //事件类别
                jankStat["foreground"] = "yes"  //是否在前台
                jankStat["isHighFrame"] = display.isHighRefreshRate  //是否有高屏
                jankStat["deviceFps"] = display.refreshRate  //屏幕刷新率
                // Microseconds, while frameTotalTime below is in milliseconds.
                jankStat["singleFrameTime"] = averageTime / 1000L  //平均每一帧时间
                jankStat["bestTimes"] = levels[DropLevel.DROPPED_BEST.index]
                jankStat["normalTimes"] = levels[DropLevel.DROPPED_NORMAL.index]
                jankStat["middleTimes"] = levels[DropLevel.DROPPED_MIDDLE.index]
                jankStat["highTimes"] = levels[DropLevel.DROPPED_HIGH.index]
                jankStat["frozenTimes"] = levels[DropLevel.DROPPED_FROZEN.index]
                jankStat["frameTotalTime"] = totalTime / 1000000L  //总耗时
                jankStat["frameCount"] = totalFrames  //帧总数
                // Extras stored under the tracker's userKey are merged last, so they overwrite
                // standard fields that share a key.
                TrackerDelegate.getInstance()?.run {
                    val key = userKey ?: ""
                    if (key.isNotEmpty()) {
                        val extras = FPSDispatcher.mExtraMap[key]
                        if (extras?.isNotEmpty() == true) {
                            jankStat.putAll(extras)
                        }
                    }
                }
                APMTrackerImpl.log("APM.DropFrameSample", jankStat)
            }
        }
    }

    /**
     * index selects this level's slot in the counts array built in reportDroppedFrames.
     */
    enum class DropLevel(var index: Int) {
        DROPPED_FROZEN(4),

        DROPPED_HIGH(3),

        DROPPED_MIDDLE(2),

        DROPPED_NORMAL(1),

        DROPPED_BEST(0);
    }

    /**
     * Computes dropped frames as the duration over the interval minus one, truncated toward zero.
     * At 60Hz, a 40ms frame gives 2.4 - 1 = 1.4, so 1, and a 16ms frame gives -0.04, so 0.
     */
    private fun classifyFrame(frameData: TimestampHolder, dropLevel: LongArray) {
        // 同正常一帧总耗时/标准一帧耗时 - 1
        val dropped = (frameData.timestamp.toFloat() / frameIntervalNanos - 1).toLong()

        // The limits are tested from highest to lowest, and the frame counts in the first level
        // whose limit it reaches.
        if (dropped >= APMTrackerImpl.getApmConfig().fpsHighLimit) {
            dropLevel[DropLevel.DROPPED_FROZEN.index]++
        } else if (dropped >= APMTrackerImpl.getApmConfig().fpsMiddleLimit) {
            dropLevel[DropLevel.DROPPED_HIGH.index]++
        } else if (dropped >= APMTrackerImpl.getApmConfig().fpsNormalLimit) {
            dropLevel[DropLevel.DROPPED_MIDDLE.index]++
        } else if (dropped >= APMTrackerImpl.getApmConfig().fpsBestLimit) {
            dropLevel[DropLevel.DROPPED_NORMAL.index]++
        } else {
            dropLevel[DropLevel.DROPPED_BEST.index]++
        }

    }

    fun onActivityDestroyed(activity: Activity) {
        jankStats?.let {
            jankStats = null
        }
        // quitSafely lets reports that are already queued finish. Posts made after the thread
        // quits are not run.
        handler.looper.quitSafely()
        frames.clear()
        recordPool = null
    }

    fun onActivityPaused(page: Activity) {
        jankStats?.isTrackingEnabled = false
        tracking = false
    }

    fun onActivityResumed(activity: Activity) {
        jankStats?.isTrackingEnabled = true
        tracking = true
    }

    /**
     * A tracker is created only if the decor view exists and the refresh rate is exactly 60, 90 or
     * 120. The null check stops repeated calls from creating a second one.
     */
    fun onActivityCreated(activity: Activity) {
        pageName = activity.javaClass.name
        val view = activity.window.peekDecorView()
        if (view != null) {
            // frameIntervalNanos changes only here. Otherwise the 60Hz default remains in use for
            // jank limits and classification.
            frameIntervalNanos = DisplayRefresh.getFrameInterval(activity)
            val display = DisplayRefresh
            if ((display.refreshRate == 60L || display.refreshRate == 90L || display.refreshRate == 120L)
                && jankStats == null
            ) {
                jankStats = JankStats.createAndTrack(activity.window, frameListener)
            }
        }
    }

    companion object

}
