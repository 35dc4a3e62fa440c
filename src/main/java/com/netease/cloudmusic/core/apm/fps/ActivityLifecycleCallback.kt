/*
 * Forwards Android activity lifecycle events to FPSDispatcher. Starting an activity hands the
 * dispatcher a new FpsMonitor for it, and resume and pause are relayed. Stopping removes that
 * activity's monitors and tells them it was destroyed. Created, save-state and destroyed events go
 * to a reflective proxy whose handler returns null, so they do nothing.
 */
package com.netease.cloudmusic.core.apm.fps

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.apm.fps.FpsMonitor
import java.lang.reflect.Proxy

class ActivityLifecycleCallback internal constructor() : Application.ActivityLifecycleCallbacks {

    // Callbacks not needed for FPS tracking go to a no-op proxy
    private val delegate = Proxy.newProxyInstance(
        Application.ActivityLifecycleCallbacks::class.java.classLoader,
        arrayOf(Application.ActivityLifecycleCallbacks::class.java),
        LifecycleProxyHandler.instance
    ) as Application.ActivityLifecycleCallbacks

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        delegate.onActivityCreated(activity, savedInstanceState)
    }

    override fun onActivityStarted(activity: Activity) {
        // Each start builds a fresh FpsMonitor, and the dispatcher only adds it if its list does
        // not already contain it.
        FPSDispatcher.startFrameDispatcher(activity, FpsMonitor())
    }

    override fun onActivityResumed(activity: Activity) {
        FPSDispatcher.resumeFrameDispatcher(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        FPSDispatcher.pausedFrameDispatcher(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        // Tracking ends at stop, not destroy, so a stopped activity gets no resume or pause relays
        // until it starts again.
        FPSDispatcher.stopFrameDispatcher(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        delegate.onActivitySaveInstanceState(activity, outState)
    }

    override fun onActivityDestroyed(activity: Activity) {
        delegate.onActivityDestroyed(activity)
    }
}
