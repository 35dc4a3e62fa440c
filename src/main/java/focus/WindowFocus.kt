package focus

import android.app.Activity
import android.view.ViewTreeObserver

/**
 * Runs the block once the activity's window has focus: at once when it has it already, otherwise
 * on the next focus gain. Nothing runs if the activity finishes first.
 */
fun runWhenFocused(activity: Activity, block: () -> Unit) {
    if (activity.hasWindowFocus()) {
        block()
        return
    }
    val observer = activity.window.decorView.viewTreeObserver
    observer.addOnWindowFocusChangeListener(object : ViewTreeObserver.OnWindowFocusChangeListener {
        override fun onWindowFocusChanged(hasFocus: Boolean) {
            if (!hasFocus) {
                return
            }
            val current = activity.window.decorView.viewTreeObserver
            if (current.isAlive) {
                current.removeOnWindowFocusChangeListener(this)
            }
            if (!activity.isFinishing) {
                block()
            }
        }
    })
}
