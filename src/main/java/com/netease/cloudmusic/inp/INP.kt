/*
 * Keeps one process-wide INP setup: a config, a result callback that logs each view and result,
 * and activity callbacks that remember the decor view of the last started activity. A process
 * observer reads and then clears the current result when the process stops.
 */
package com.netease.cloudmusic.inp

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.log2.DebugLog
import bundle.BundleChain
import java.lang.ref.WeakReference

object INP {

    /**
     * Sets timeout to 7000 ms in place of InpConfig's 10000 default; stableTime 2000 is the same
     * as its default.
     */
    private var config = InpConfig(timeout = 7000L, stableTime = 2000L)
    private var resultCallback: (View, InpResult) -> Unit = { view, result ->
        DebugLog.logDebug("INP", "view: $view, result: $result")
    }
    private val activityCallbacks = ActivityCallbacks()
    /**
     * Held weakly so the stored decor view does not keep a finished activity's window in memory.
     */
    private var lastDecorView: WeakReference<View?>? = null
    private val processObserver = object : DefaultLifecycleObserver {
        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
            currentResult
            currentResult = null
        }
    }
    private var currentResult: BundleChain?
        get() = null
        set(value) {}

    private class ActivityCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

        }

        override fun onActivityStarted(activity: Activity) {
            // Replaced on every start, so it follows the most recently started activity. If the
            // window is null, the reference holds null.
            lastDecorView = WeakReference(activity.window?.decorView)
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {

        }
    }
}
