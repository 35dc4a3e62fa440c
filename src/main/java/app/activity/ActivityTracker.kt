/*
 * Keeps started and resumed counts, changeable only inside the class, and a weak reference to an
 * activity.
 */
package app.activity

import android.app.Activity
import java.lang.ref.WeakReference

class ActivityTracker {

    companion object

    var startedCount = 0
        private set

    var resumedCount = 0
        private set

    private lateinit var activityRef: WeakReference<Activity>

    fun getActivity(): Activity? {
        return activityRef.get()
    }
}
