/*
 * Keeps the current page and foreground state in the APM preferences. init registers the activity
 * callbacks, the tracker callback and the app-ground listener, and stores the page-view callback.
 * Each activity resume saves the activity class name. The page-view callback runs only when the
 * tracker has no delegate. The multi-process foreground and background hooks write
 * "apm_current_foreground". getCurrentPage prefers the stored oid and falls back to the activity
 * name.
 */
package apm

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.datareport.ForegroundListener
import app.track.TrackerDelegate
import com.netease.cloudmusic.appground.AppGroundListener
import com.netease.cloudmusic.appground.AppGroundListenerCompat
import com.netease.cloudmusic.appground.AppGroundUtils
import java.lang.reflect.Proxy

/**
 * 监听activity的resume以及前后台切换
 */
object AppLifecycleReporter : ForegroundListener, AppGroundListener {

    /**
     * Null until init runs, so runPvReport does nothing before then.
     */
    private var pvReport: (() -> Unit)? = null

    fun getCurrentPage(): String {
        var current = ApmHelper.getPreferences().getString("apm_current_oid", "") ?: ""
        // An empty oid falls back to the last resumed activity class name; with neither stored,
        // the empty string is returned.
        if (!current.isEmpty()) return current
        current =
            ApmHelper.getPreferences().getString("apm_current_activity", "") ?: ""
        return current
    }

    fun runPvReport() {
        pvReport?.invoke()
    }

    fun init(application: Application, pvReport: () -> Unit) {
        application.registerActivityLifecycleCallbacks(callbacks)
        TrackerDelegate.getInstance().addCallback(this)
        AppGroundUtils.addAppGroundListener(this)
        this.pvReport = pvReport
    }

    override fun onAppBackground(activity: Activity?) {
        // Both single-activity hooks only forward to AppGroundListenerCompat; the foreground flag
        // itself is written only by the WithMultiProcess overrides below.
        AppGroundListenerCompat.notifyAppBackground(this, activity)
    }

    override fun onAppBackgroundWithMultiProcess() {
        ApmHelper.putBoolean("apm_current_foreground", false)
    }

    override fun onAppForeground(activity: Activity?) {
        AppGroundListenerCompat.notifyAppForeground(this, activity)
    }

    override fun onAppForegroundWithMultiProcess() {
        ApmHelper.putBoolean("apm_current_foreground", true)
    }

    private val callbacks = ActivityLifecycleProxy()

    /**
     * Handles resume itself and leaves pause empty; every other lifecycle call goes to a dynamic
     * proxy whose handler does nothing.
     */
    class ActivityLifecycleProxy : Application.ActivityLifecycleCallbacks {

        private val proxy = Proxy.newProxyInstance(
            Application.ActivityLifecycleCallbacks::class.java.classLoader,
            arrayOf<Class<*>>(Application.ActivityLifecycleCallbacks::class.java),
            NoOpInvocationHandler
        ) as Application.ActivityLifecycleCallbacks

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
            val name: String = activity.javaClass.name

            // Stored synchronously on every resume, so getCurrentPage sees the newest activity
            // unless an oid is set.
            ApmHelper.putString("apm_current_activity", name)
            val hasDelegate: Boolean = TrackerDelegate.getInstance().hasDelegate()
            // When the tracker has a delegate, the page-view callback is not run from here.
            if (!hasDelegate) {
                runPvReport()
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            proxy.onActivityCreated(activity, savedInstanceState)
        }

        override fun onActivityStarted(activity: Activity) {
            proxy.onActivityStarted(activity)
        }

        override fun onActivityStopped(activity: Activity) {
            proxy.onActivityStopped(activity)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            proxy.onActivitySaveInstanceState(activity, outState)
        }

        override fun onActivityDestroyed(activity: Activity) {
            proxy.onActivityDestroyed(activity)
        }
    }
}
