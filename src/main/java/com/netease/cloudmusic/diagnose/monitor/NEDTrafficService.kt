/*
 * Bound service whose ITrafficMonitor binder sends traffic records and speed queries straight to
 * SpeedMonitorFacade. It keeps client ITrafficCallback objects in a RemoteCallbackList. Its
 * listener is added to SpeedListeners in onBind and removed in onUnbind, and the callback list is
 * killed in onDestroy.
 */
package com.netease.cloudmusic.diagnose.monitor

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.RemoteCallbackList
import app.config.AppConfigHolder
import traffic.ITrafficCallback
import traffic.ITrafficMonitor
import traffic.SpeedListeners
import traffic.SpeedMonitorFacade
import traffic.TrafficListener

class NEDTrafficService : Service() {

    private val tag = "NEDTrafficService"
    /**
     * RemoteCallbackList drops a callback on its own when that client's process dies.
     */
    private val callbacks = RemoteCallbackList<ITrafficCallback>()
    private val lock = Any()

    override fun onBind(intent: Intent?): IBinder {
        AppConfigHolder.log(tag, "onBind")
        SpeedListeners.addListener(listener)
        return binder
    }


    override fun onDestroy() {
        super.onDestroy()
        // kill() unregisters every callback, and later register calls are refused.
        callbacks.kill()
        AppConfigHolder.log(tag, "onDestroy")
    }

    override fun onUnbind(intent: Intent?): Boolean {
        AppConfigHolder.log(tag, "onUnbind")
        SpeedListeners.removeListener(listener)
        return super.onUnbind(intent)
    }

    /**
     * Declared after onBind, but it is set up during construction, so it is not null when onBind
     * uses it.
     */
    private val listener: TrafficListener = object : TrafficListener {
    }
    private val binder = object : ITrafficMonitor.Stub() {


        override fun registerCallback(callback: ITrafficCallback) {
            callbacks.register(callback)
        }

        override fun recordTraffic(domain: String, byteCount: Long, p2pChannel: Boolean) {
            SpeedMonitorFacade.recordTraffic(domain, byteCount, p2pChannel)
        }

        override fun unregisterCallback(callback: ITrafficCallback) {
            callbacks.unregister(callback)
        }

        override fun getMonitorInfo(): NEDSpeedMonitorInfo? {
            return SpeedMonitorFacade.getMonitorInfo()
        }

        override fun getSpeedArray(dimension: String): FloatArray {
            return SpeedMonitorFacade.getSpeedArray(dimension)
        }

        override fun getSpeedInfo(domain: String): DimensionSpeedInfo? {
            return SpeedMonitorFacade.getSpeedInfo(domain)
        }
    }

}
