package com.netease.cloudmusic.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import android.view.View.MeasureSpec
import androidx.core.view.ViewCompat

/**
 * Collapses a header placed in a CoordinatorLayout as the content below it scrolls up: the header
 * moves up by at most [maxOffset] px, and moves back down once the content is scrolled back to its
 * top. The content carries [ScrollingViewBehavior], which keeps it just below the header.
 */
open class HeaderBehavior : CoordinatorLayout.Behavior<View> {

    constructor() : super()

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The farthest the header moves up, in px.
     */
    var maxOffset: Int = 0

    /**
     * How far the header is moved up now, from 0 to [maxOffset].
     */
    var offset: Int = 0
        private set

    private var offsetListener: OffsetListener? = null

    fun interface OffsetListener {
        /**
         * [offsetRate] is [scrollDistance] / [maxScrollDistance] (0 when nothing can move).
         * [lockX] and [lockY] say whether that axis is held at its end stop.
         */
        fun onOffsetChanged(scrollDistance: Int, maxScrollDistance: Int, offsetRate: Float, lockX: Boolean, lockY: Boolean)
    }

    fun setOffsetListener(listener: OffsetListener?) {
        offsetListener = listener
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View,
        target: View, axes: Int, type: Int
    ): Boolean {
        return axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout, child: View, target: View,
        dx: Int, dy: Int, consumed: IntArray, type: Int
    ) {
        // Scrolling up collapses the header first; the content scrolls only once it is collapsed.
        if (dy > 0 && offset < maxOffset) {
            val used = minOf(dy, maxOffset - offset)
            moveTo(child, target, offset + used)
            consumed[1] += used
        }
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: View, target: View,
        dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int,
        type: Int, consumed: IntArray
    ) {
        // What the content could not scroll down (it is at its top) expands the header.
        if (dyUnconsumed < 0 && offset > 0) {
            val used = maxOf(dyUnconsumed, -offset)
            moveTo(child, target, offset + used)
            consumed[1] += used
        }
    }

    private fun moveTo(child: View, target: View, newOffset: Int) {
        offset = newOffset.coerceIn(0, maxOf(maxOffset, 0))
        child.translationY = -offset.toFloat()
        val rate = if (maxOffset > 0) offset.toFloat() / maxOffset else 0f
        offsetListener?.onOffsetChanged(offset, maxOffset, rate, false, offset == 0 || offset == maxOffset)
    }

    /**
     * Keeps a scrolling view just below the header that carries a [HeaderBehavior]. The view is as
     * tall as the space left under the fully collapsed header, so its last items can be reached.
     */
    class ScrollingViewBehavior : CoordinatorLayout.Behavior<View> {

        constructor() : super()

        constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

        override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
            return (dependency.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior is HeaderBehavior
        }

        override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
            val header = parent.getDependencies(child).firstOrNull { layoutDependsOn(parent, child, it) }
                ?: return false
            val behavior = (header.layoutParams as CoordinatorLayout.LayoutParams).behavior as HeaderBehavior
            val collapsedHeight = (header.bottom - behavior.maxOffset).coerceAtLeast(0)
            val height = (parent.height - collapsedHeight).coerceAtLeast(0)
            child.measure(
                MeasureSpec.makeMeasureSpec(parent.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
            child.layout(0, 0, parent.width, height)
            child.translationY = header.bottom + header.translationY
            return true
        }

        override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
            child.translationY = dependency.bottom + dependency.translationY
            return true
        }
    }
}
