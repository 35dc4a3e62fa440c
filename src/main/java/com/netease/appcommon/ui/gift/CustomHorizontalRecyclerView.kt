/*
 * Keeps a horizontal drag inside this list while the list can still scroll in the drag direction,
 * and hands it to the parent otherwise. ACTION_DOWN records the start point in startX/startY and
 * claims the gesture. Each ACTION_MOVE compares against that point and decides again, and
 * ACTION_UP releases the claim. With a grid layout none of this runs.
 */
package com.netease.appcommon.ui.gift

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.log2.DebugLog
import kotlin.math.abs

class CustomHorizontalRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {
    private var startX = 0f
    private var startY = 0f

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // With a GridLayoutManager the parent-disallow handling is skipped, and plain RecyclerView
        // interception applies.
        if (layoutManager is GridLayoutManager) return super.onInterceptTouchEvent(
            ev
        )

        val canLeftScroll = canScrollHorizontally(-1)
        val canRightScroll = canScrollHorizontally(1)

        if (ev.action == MotionEvent.ACTION_DOWN) {
            startX = ev.x
            startY = ev.y
            // The gesture is claimed up front so the parent cannot take the first moves before the
            // drag direction is known.
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            val endX = ev.x
            // The distance is measured from the down point, not the previous event, so the
            // decision covers the whole drag so far. For example, down at x=300 and a move at
            // x=250 gives dx=50.
            val dx = startX - endX
            DebugLog.logDebug(
                "ScrollRecyclerView",
                "dx is " + dx + "  canLeftScroll " + canLeftScroll +
                        " canRightScroll " + canRightScroll + " "
            )
            // dx > 0 means the finger moved left, scrolling toward the right end; the parent gets
            // the gesture back once this list can't scroll further that way.
            // A mostly vertical move goes back to the parent.
            if (abs(startY - ev.y) > abs(dx)) {
                parent.requestDisallowInterceptTouchEvent(false)
            } else if (dx > 0) {
                parent.requestDisallowInterceptTouchEvent(canRightScroll)
            } else {
                parent.requestDisallowInterceptTouchEvent(canLeftScroll)
            }
        } else if (ev.action == MotionEvent.ACTION_UP) {
            // Lifting the finger always hands interception back to the parent.
            parent.requestDisallowInterceptTouchEvent(false)
        }
        // The disallow flags only steer the parent; whether this list itself intercepts still
        // follows RecyclerView's own logic.
        return super.onInterceptTouchEvent(ev)
    }
}
