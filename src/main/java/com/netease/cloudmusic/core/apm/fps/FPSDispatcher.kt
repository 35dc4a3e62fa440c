/*
 * Keeps FPS monitors per activity class, keyed by the class's simple name. It drives them through
 * the lifecycle that ActivityLifecycleCallback reports: start adds a monitor and reports creation,
 * resume and pause notify every monitor under the key, and stop drops the key and reports
 * destruction. Nothing is tracked until startTrack registers the callback and publishes this
 * object as the IFpsTracker service. Extra data maps per oid live in a separate concurrent map.
 */
package com.netease.cloudmusic.core.apm.fps

import android.app.Activity
import app.ServiceFacade
import app.apm.fps.FpsMonitor
import com.netease.cloudmusic.core.apm.APMTrackerImpl
import com.netease.cloudmusic.core.iapm.IFpsTracker
import java.util.concurrent.ConcurrentHashMap

object FPSDispatcher : IFpsTracker {
    /**
     * A plain HashMap keyed by simple name, so two activity classes with the same simple name in
     * different packages share one list.
     */
    private val mFrameDispatchers: HashMap<String, MutableList<FpsMonitor>> = HashMap()
    private val mActivityLifecycleCallback = ActivityLifecycleCallback()

    fun startFrameDispatcher(activity: Activity, observer: FpsMonitor) {
        val key = activity.javaClass.simpleName
        var list = mFrameDispatchers[key]
        if (list == null) {
            list = mutableListOf()
        }
        // A duplicate observer changes nothing and gets no second onActivityCreated, and a new
        // list is stored only once something is added.
        if (!list.contains(observer)) {
            list.add(observer)
            observer.onActivityCreated(activity)
            mFrameDispatchers[key] = list
        }
    }

    fun resumeFrameDispatcher(activity: Activity) {
        mFrameDispatchers[activity.javaClass.simpleName]?.forEach {
            it.onActivityResumed(activity)
        }
    }

    fun pausedFrameDispatcher(activity: Activity) {
        mFrameDispatchers[activity.javaClass.simpleName]?.forEach {
            it.onActivityPaused(activity)
        }
    }

    fun stopFrameDispatcher(activity: Activity) {
        // Because remove returns the list, monitors are notified after the key is gone; a missing
        // key yields null, so nothing runs.
        mFrameDispatchers.remove(activity.javaClass.simpleName)?.forEach {
            it.onActivityDestroyed(activity)
        }
    }

    fun startTrack() {
        ServiceFacade.registerInstance(IFpsTracker::class.java, this)
        APMTrackerImpl.addActivityLifecycleCallbacks(mActivityLifecycleCallback)
    }

    /**
     * Filled and emptied through addExtraMap and removeExtraMap, and a later map for the same oid
     * replaces the earlier one.
     */
    var mExtraMap: ConcurrentHashMap<String, Map<String, Any>> = ConcurrentHashMap()
    override fun addExtraMap(oid: String, data: HashMap<String, Any>) {
        mExtraMap[oid] = data
    }

    override fun removeExtraMap(oid: String) {
        mExtraMap.remove(oid)
    }
}
