/*
 * Measures how long a page takes from start to completion and reports each duration as a sampled
 * "PageTime" performance log. Start and complete calls read an uptime timestamp on the calling
 * thread and then post their bookkeeping to one background handler thread, which runs these
 * actions in the order they were posted. Start times live in three stores: an in-memory map keyed
 * by page id, an in-memory map keyed by activity class name for default timing, and a shared
 * preference file for the multi-process variants. startTrack must run first, because postAction
 * drops every action until it has. Going to the background clears all three stores, so pages still
 * open at that point are never reported.
 */
package com.netease.cloudmusic.core.apm.page

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.view.ViewTreeObserver
import app.AppContext
import app.ServiceFacade
import app.util4.SharedPreferenceProvider
import apm.ApmHelper
import apm.ProcessNameHelper
import com.netease.cloudmusic.appground.AppGroundListener
import com.netease.cloudmusic.appground.AppGroundUtils
import com.netease.cloudmusic.core.apm.APMTrackerImpl
import com.netease.cloudmusic.core.iapm.page.IPageTracker
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max

object PageTimeTracker : IPageTracker, AppGroundListener {


    private const val SP_CORE_APM_PAGE_TIME = "core_apm_page_time"


    private const val APM_PAGE_TIME_THREAD = "page_time_thread"


    /**
     * Upper limit in milliseconds; isReport rejects any duration above 30,000.
     */
    private const val mMaxTime: Int = 30 * 1000


    private const val TAG = "PageTimeTracker"


    private const val PAGE_TIME = "pageTime"


    private var mPageMap: ConcurrentHashMap<String, Long> = ConcurrentHashMap()
    /**
     * Set to createFlag in onActivityCreated and reset to 0 on pause, stop and at the end of
     * resume, so only the first resume after a create attaches a focus listener.
     */
    private var launcherFlag: Int = 0
    private var createFlag: Int = 1
    private var mActivityPageMap: ConcurrentHashMap<String, Long> = ConcurrentHashMap()
    /**
     * Class name of the most recently resumed activity; every report carries it as "page",
     * including reports for other page ids.
     */
    private var mPage: String = ""


    private var mIsEnablePageTime = false

    /**
     * The thread is created and started on the first post, and this single thread runs every
     * queued action.
     */
    private val handler by lazy {
        val looperThread = HandlerThread(APM_PAGE_TIME_THREAD)
        looperThread.start()
        Handler(looperThread.looper)
    }

    private val mActivityLifecycleCallback = ActivityLifecycleCallback()


    /**
     * A duration is reported only if it is at most 30,000 ms and the sampler accepts it at the
     * configured pageTimeRate. For example, 1,200 ms still depends on shouldSample, while 31,000
     * ms is always dropped.
     */
    internal fun isReport(time: Long): Boolean {
        return time <= mMaxTime && ApmHelper
            .shouldSample(APMTrackerImpl.getApmConfig().pageTimeRate)
    }

    internal fun pageTimeReport(oid: String, duration: Long) {
        val logMap = HashMap<String, Any>()
        logMap["page"] = mPage
        logMap["type"] = "PageTime"
        logMap["category"] = "Perf"
        logMap["foreground"] = "yes"
        logMap["pageOid"] = oid
        logMap[PAGE_TIME] = duration
        APMTrackerImpl.log(TAG, logMap)
    }

    /**
     * Before startTrack sets the enable flag, the action is discarded without any log.
     */
    internal fun postAction(action: () -> Unit) {
        if (!mIsEnablePageTime) return
        handler.post { action.invoke() }
    }


    /**
     * commit writes synchronously; when reached through postAction, that wait happens on the
     * handler thread rather than on the caller's thread.
     */
    internal fun recordStartTime(oid: String, time: Long) {
        SharedPreferenceProvider.getPreferencesWithMode(SP_CORE_APM_PAGE_TIME, true).edit()
            .putLong(oid, time).commit()
    }


    internal fun removeStartTime(oid: String) {
        SharedPreferenceProvider.getPreferencesWithMode(SP_CORE_APM_PAGE_TIME, true).edit()
            .remove(oid).commit()
    }


    override fun cancelRecodePage(oid: String) {
        postAction {
            mPageMap.remove(oid)
            ApmHelper
                .log("$TAG cancelRecodePage oid: $oid")
        }

    }

    override fun cancelRecodePageWithMultiProcess(oid: String) {
        postAction {
            removeStartTime(oid)
            ApmHelper
                .log("$TAG cancelRecodePageWithMultiProcess oid: $oid")
        }

    }


    fun completeDefaultPage(activityName: String) {
        if (!APMTrackerImpl.getApmConfig().pageDefaultTimeEnable) return
        // The end time is taken before posting so that time spent in the queue is not counted in
        // the duration.
        val cuTime = SystemClock.uptimeMillis()
        postAction {

            val pageStart = mActivityPageMap[activityName]
            // A missing or non-positive start skips the report. A second complete for the same
            // name therefore does nothing, because the first complete removed the entry.
            if (pageStart == null || pageStart <= 0) return@postAction
            // Clamping keeps the duration from going negative.
            val spendTime = max(cuTime - pageStart, 0)
            // The start is removed before the sampling check, so a start whose report is dropped
            // is still used up.
            mActivityPageMap.remove(activityName)

            if (!isReport(spendTime)) return@postAction
            pageTimeReport(activityName, spendTime)

            ApmHelper
                .log("$TAG completeDefaultPage oid: $activityName")

        }
    }


    override fun completePage(oid: String) {
        val cuTime = SystemClock.uptimeMillis()
        postAction {
            val pageStart = mPageMap[oid]
            if (pageStart == null || pageStart <= 0) return@postAction
            val spendTime = max(cuTime - pageStart, 0)
            mPageMap.remove(oid)

            ApmHelper.log(
                "$TAG ${ProcessNameHelper.getProcessName()} completePage：" +
                        " $oid pageStart const $spendTime ms"
            )
            if (!isReport(spendTime)) return@postAction
            pageTimeReport(oid, spendTime)
        }
    }

    override fun completePageWithMultiProcess(oid: String) {
        val cuTime = SystemClock.uptimeMillis()
        postAction {
            // Reads the start that startPageWithMultiProcess stored in the preference file; the
            // default of 0 stands for "never started", and the next line rejects it.
            val pageStart =
                SharedPreferenceProvider
                    .getPreferencesWithMode(SP_CORE_APM_PAGE_TIME, true).getLong(oid, 0)

            if (pageStart <= 0) return@postAction

            val spendTime = max(cuTime - pageStart, 0)
            removeStartTime(oid)

            ApmHelper.log(
                "$TAG ${AppContext.getInstance().processName} completePageWithMultiProcess:" +
                        " $oid pageStart const with multi process $spendTime ms"
            )
            if (!isReport(spendTime)) return@postAction
            pageTimeReport(oid, spendTime)
        }


    }

    /**
     * Clears every stored start, so a complete that arrives after the app goes to the background
     * finds nothing and reports nothing.
     */
    override fun onAppBackgroundWithMultiProcess() {
        postAction {
            mPageMap.clear()
            mActivityPageMap.clear()
            SharedPreferenceProvider.getPreferencesWithMode(SP_CORE_APM_PAGE_TIME, true).edit()
                .clear().commit()
        }
    }

    override fun onAppForegroundWithMultiProcess() {

    }

    fun startDefaultPage(activityName: String) {
        if (!APMTrackerImpl.getApmConfig().pageDefaultTimeEnable) return
        val cuTime = SystemClock.uptimeMillis()
        postAction {

            mActivityPageMap[activityName] = cuTime
            ApmHelper
                .log("$TAG startDefaultPage activityName: $activityName")
        }

    }


    override fun startPage(oid: String) {
        val cuTime = SystemClock.uptimeMillis()
        postAction {
            mPageMap[oid] = cuTime
            ApmHelper
                .log("$TAG process:${ProcessNameHelper.getProcessName()} startPage record $oid")
        }

    }

    override fun startPageWithMultiProcess(oid: String) {
        val cuTime = SystemClock.uptimeMillis()
        postAction {
            recordStartTime(oid, cuTime)
            ApmHelper
                .log("$TAG startPageWithMultiProcess oid: $oid")
        }

    }


    /**
     * The enable flag is set last, so any lifecycle or page call that arrives during registration
     * posts an action that is dropped.
     */
    fun startTrack() {
        ServiceFacade.registerInstance(IPageTracker::class.java, this)
        APMTrackerImpl.addActivityLifecycleCallbacks(mActivityLifecycleCallback)
        AppGroundUtils.addAppGroundListener(this)
        mIsEnablePageTime = true

    }


    internal class ActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {

        /**
         * Proxy whose handler ignores every call; the callbacks forwarded to it have no effect.
         */
        private val delegate =
            Proxy.newProxyInstance(
                Application.ActivityLifecycleCallbacks::class.java.classLoader,
                arrayOf<Class<*>>(Application.ActivityLifecycleCallbacks::class.java),
                ProxyHandler
            ) as Application.ActivityLifecycleCallbacks

        /**
         * Marks this activity as freshly created and records its default start time under its
         * class name.
         */
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            launcherFlag = createFlag

            startDefaultPage(activity.javaClass.name)
        }

        override fun onActivityDestroyed(activity: Activity) {
            delegate.onActivityDestroyed(activity)
        }


        override fun onActivityPaused(activity: Activity) {
            launcherFlag = 0
        }


        /**
         * Only right after a create does this attach a one-shot focus listener that completes the
         * default page. If the activity is already finishing, its start entry is dropped and the
         * listener is detached at once.
         */
        override fun onActivityResumed(activity: Activity) {

            mPage = activity.javaClass.name
            if (launcherFlag == createFlag) {
                val viewTreeObserver = activity.window.decorView.viewTreeObserver
                val b = WindowFocusListener(activity)
                viewTreeObserver.addOnWindowFocusChangeListener(b)
                if (activity.isFinishing) {
                    postAction { mActivityPageMap.remove(activity.javaClass.name) }
                    activity.window.decorView.viewTreeObserver.removeOnWindowFocusChangeListener(b)
                }

            }
            launcherFlag = 0

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            delegate.onActivitySaveInstanceState(activity, outState)
        }

        override fun onActivityStarted(activity: Activity) {
            delegate.onActivityStarted(activity)
        }

        override fun onActivityStopped(activity: Activity) {
            launcherFlag = 0
        }


        // No-op handler: callbacks not tracked here are simply ignored.
        internal object ProxyHandler : InvocationHandler {
            override fun invoke(proxy: Any?, method: Method?, args: Array<out Any>?) {

            }
        }


        internal class WindowFocusListener(private val activity: Activity) :
            ViewTreeObserver.OnWindowFocusChangeListener {

            override fun onWindowFocusChanged(hasFocus: Boolean) {
                // completeDefaultPage is called from the handler thread here, so its end timestamp
                // is taken when this action runs, and it then posts its bookkeeping a second time.
                postAction { completeDefaultPage(activity.javaClass.name) }
                // The listener removes itself after the first focus change, whether focus was
                // gained or lost, so each creation yields at most one default report.
                activity.window.decorView.viewTreeObserver.removeOnWindowFocusChangeListener(this)
            }


        }
    }


}
