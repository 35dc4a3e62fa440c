package layouttracker

import android.app.Activity
import android.view.ViewTreeObserver
import app.log2.DebugLog
import java.util.WeakHashMap

/**
 * Logs the layout passes of an activity's window, for hosts built with enableLayoutObserver.
 */
class LayoutTracker private constructor() {

    private val listeners = WeakHashMap<Activity, ViewTreeObserver.OnGlobalLayoutListener>()

    /**
     * enable = true starts logging the activity's layout passes (once per activity); false stops.
     */
    fun observe(activity: Activity, enable: Boolean) {
        val observer = activity.window?.decorView?.viewTreeObserver ?: return
        if (enable) {
            if (listeners.containsKey(activity)) {
                return
            }
            var count = 0
            val name = activity.javaClass.simpleName
            val listener = ViewTreeObserver.OnGlobalLayoutListener {
                count++
                DebugLog.logDebug("LayoutTracker", "$name layout #$count")
            }
            listeners[activity] = listener
            observer.addOnGlobalLayoutListener(listener)
        } else {
            listeners.remove(activity)?.let { observer.removeOnGlobalLayoutListener(it) }
        }
    }

    companion object {
        private val INSTANCE = LayoutTracker()

        @JvmStatic
        fun getInstance(): LayoutTracker = INSTANCE
    }
}
