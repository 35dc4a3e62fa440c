package span

import android.os.SystemClock
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * A clickable span drawn in its own text colour, without an underline. Taps within 500 ms of the
 * last accepted one are dropped; the others reach [onDebounceClick].
 */
abstract class DebounceClickSpan : ClickableSpan() {

    private var textColor: Int? = null

    private var lastClickTime = 0L

    fun setTextColor(color: Int) {
        textColor = color
    }

    abstract fun onDebounceClick(widget: View)

    final override fun onClick(widget: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime > 500L) {
            lastClickTime = now
            onDebounceClick(widget)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        // Without a colour of its own the span keeps the text's colour.
        textColor?.let { ds.color = it }
        ds.isUnderlineText = false
    }
}
