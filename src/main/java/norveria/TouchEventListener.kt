/*
 * Callback for a single MotionEvent, such as DragDismissAttacher's eventForwarder.
 */
package norveria

import android.view.MotionEvent

interface TouchEventListener {
    fun onMotionEvent(event: MotionEvent)
}
