package view

import android.app.Activity

/**
 * Receives the activity lifecycle events that events.EventBus hands out. Override only the
 * events needed.
 */
abstract class ActivityLifecycleListener {

    open fun onActivityCreated(activity: Activity?) {}

    open fun onActivityDestroyed(activity: Activity?) {}
}
