package decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util4.DisplayUtils

/**
 * Draws [drawable] between the items of a RecyclerView, none after the last one.
 *
 * orientation 0 is a vertical list: horizontal lines under each row, inset by [startDp] and
 * [endDp] from the list's left and right; any other value is a horizontal list: vertical lines
 * after each column, inset from its top and bottom. A line is the drawable's intrinsic size
 * thick, or 1px when the drawable has none (e.g. a ColorDrawable).
 */
class DividerDecoration(
    context: Context,
    private val orientation: Int,
    private val startDp: Float,
    private val endDp: Float,
) : RecyclerView.ItemDecoration() {

    private var drawable: Drawable? = null

    fun setDrawable(drawable: Drawable) {
        this.drawable = drawable
    }

    private fun thickness(d: Drawable): Int {
        val size = if (orientation == 0) d.intrinsicHeight else d.intrinsicWidth
        return if (size > 0) size else 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val d = drawable ?: return
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // The last item gets no divider.
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            outRect.set(0, 0, 0, 0)
            return
        }
        if (orientation == 0) {
            outRect.set(0, 0, 0, thickness(d))
        } else {
            outRect.set(0, 0, thickness(d), 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = drawable ?: return
        val count = parent.adapter?.itemCount ?: 0
        val start = DisplayUtils.dpToPx(startDp)
        val end = DisplayUtils.dpToPx(endDp)
        val size = thickness(d)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= count - 1) continue
            if (orientation == 0) {
                val top = child.bottom + child.translationY.toInt()
                d.setBounds(parent.paddingLeft + start, top, parent.width - parent.paddingRight - end, top + size)
            } else {
                val left = child.right + child.translationX.toInt()
                d.setBounds(left, parent.paddingTop + start, left + size, parent.height - parent.paddingBottom - end)
            }
            d.draw(c)
        }
    }
}
