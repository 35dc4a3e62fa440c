package guide

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * Shows a [GuidePlan]'s card over the activity's window, next to its anchor: above it when there is
 * room, else below it, with the arrow between card and anchor. A tap outside the card dismisses it.
 */
class MarcoPolo(private val activity: Activity) {

    fun show(plan: GuidePlan) {
        val overlay = plan.overlay ?: return
        if (activity.isFinishing) return
        plan.dismiss()
        val decor = activity.window.decorView as ViewGroup
        val anchor = overlay.anchor
        // The anchor may have left the window during the delay before show.
        if (anchor != null && !anchor.isAttachedToWindow) return

        val layer = FrameLayout(activity)
        layer.isClickable = true
        layer.setOnClickListener { plan.dismiss() }

        val column = LinearLayout(activity)
        column.orientation = LinearLayout.VERTICAL
        column.gravity = Gravity.CENTER_HORIZONTAL
        // Taps on the card itself don't reach the dismissing layer.
        column.isClickable = true
        (overlay.guideView.parent as? ViewGroup)?.removeView(overlay.guideView)
        column.addView(overlay.guideView)
        val arrow = overlay.arrow
        if (arrow != null) {
            (arrow.parent as? ViewGroup)?.removeView(arrow)
            column.addView(arrow)
        }

        val decorLoc = IntArray(2)
        decor.getLocationInWindow(decorLoc)
        val anchorLoc = IntArray(2)
        anchor?.getLocationInWindow(anchorLoc)
        val anchorX = anchorLoc[0] - decorLoc[0]
        val anchorY = anchorLoc[1] - decorLoc[1]
        val anchorW = anchor?.width ?: 0
        val anchorH = anchor?.height ?: 0

        column.measure(
            View.MeasureSpec.makeMeasureSpec(decor.width, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(decor.height, View.MeasureSpec.AT_MOST)
        )
        val w = column.measuredWidth
        val h = column.measuredHeight

        var x = anchorX + anchorW / 2 - w / 2 + (overlay.marginLeft - overlay.marginRight).toInt()
        x = x.coerceIn(0, maxOf(0, decor.width - w))
        var y = anchorY - h - overlay.marginBottom.toInt() + overlay.marginTop.toInt()
        if (y < 0) {
            // No room above: the card goes below the anchor, the arrow first and turned over.
            y = anchorY + anchorH + overlay.marginBottom.toInt()
            if (arrow != null) {
                column.removeView(arrow)
                column.addView(arrow, 0)
                arrow.rotation = 180f
            }
        } else {
            arrow?.rotation = 0f
        }

        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.leftMargin = x
        lp.topMargin = y
        layer.addView(column, lp)
        decor.addView(
            layer,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        plan.host = layer
    }
}
