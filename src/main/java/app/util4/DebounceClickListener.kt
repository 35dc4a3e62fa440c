package app.util4

import android.os.SystemClock
import android.view.View
import android.view.View.OnClickListener
import app.theme2.DialogIds

class DebounceClickListener(private val wrapper: OnClickListener) : OnClickListener {
    override fun onClick(v: View?) {
        // Null views bypass debouncing.
        if (v == null) {
            wrapper.onClick(v)
            return
        }
        // The view's tag under this key holds the time of its last accepted click
        val tagKey = DialogIds.lastClickTime
        val prev = v.getTag(tagKey) as? Long ?: 0L
        val now = SystemClock.elapsedRealtime()
        // Clicks within 500 ms of the last accepted one are dropped; elapsedRealtime ignores
        // wall-clock changes.
        if (now - prev > 500L) {
            v.setTag(tagKey, now)
            wrapper.onClick(v)
        }
    }
}
