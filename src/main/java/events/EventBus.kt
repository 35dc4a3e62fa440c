/*
 * Forwards only the created and destroyed callbacks of every activity to the registered
 * ActivityLifecycleListeners, and ignores the other lifecycle callbacks. The single instance is
 * built lazily on the first getInstance call, and its init registers it with the Application, so
 * activities created before that call are not reported.
 */
package events

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.AppContext
import view.ActivityLifecycleListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the application's activity lifecycle events to every registered
 * [ActivityLifecycleListener]. It listens to the Application from its first use on.
 */
class EventBus private constructor() : Application.ActivityLifecycleCallbacks {

    /**
     * A copy-on-write list lets a listener register or unregister from inside a callback without
     * disturbing the loop in progress.
     */
    private val listeners = CopyOnWriteArrayList<ActivityLifecycleListener>()

    init {
        AppContext.getApplication().registerActivityLifecycleCallbacks(this)
    }

    fun register(listener: ActivityLifecycleListener) {
        // Duplicates are skipped, so each listener is called once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun unregister(listener: ActivityLifecycleListener) {
        listeners.remove(listener)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        listeners.forEach { it.onActivityCreated(activity) }
    }

    override fun onActivityDestroyed(activity: Activity) {
        listeners.forEach { it.onActivityDestroyed(activity) }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val INSTANCE by lazy { EventBus() }

        @JvmStatic
        fun getInstance(): EventBus = INSTANCE
    }
}
