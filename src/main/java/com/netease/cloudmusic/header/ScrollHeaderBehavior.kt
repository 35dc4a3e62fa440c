/*
 * Lets an AppBarLayout be pulled below its resting offset by up to maxOffset pixels, then springs
 * it back when the nested scroll ends. Offsets below zero keep the normal collapse of the base
 * behavior, while offsets from 0 to maxOffset are driven here by doScroll and a decelerating
 * revert animation. Any offset change that does not come from the animation cancels it, so a new
 * drag interrupts the spring-back.
 */
package com.netease.cloudmusic.header

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.math.MathUtils
import androidx.core.view.NestedScrollingChild2
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.AppBarLayout
import com.netease.cloudmusic.INoProguard
import kotlin.math.min
import app.theme2.StyleRes2
import app.util4.DisplayUtils

class ScrollHeaderBehavior : AppBarLayout.Behavior, INoProguard {
    /**
     * Pull-down limit in pixels; it defaults to 100dp.
     */
    var maxOffset = DisplayUtils.dpToPx(100f)
    /**
     * Receives the current offset and maxOffset after each change made by doScroll or by the
     * revert animation.
     */
    var revertAnimationCallback: ((Int, Int) -> Unit)? = null

    constructor() : super()
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val array = context!!.obtainStyledAttributes(attrs, StyleRes2.ScrollHeaderBehavior)
        // If the attribute is absent, the 100dp default is kept.
        maxOffset = array.getDimensionPixelSize(StyleRes2.ScrollHeaderBehavior_maxOffset, maxOffset)
        array.recycle()
    }

    private var animating = false

    private val animator by lazy {
        ValueAnimator().also { anim ->
            anim.interpolator = DecelerateInterpolator()
            anim.addUpdateListener {
                // The flag marks this change as the animation's own, so setTopAndBottomOffset does
                // not cancel it.
                animating = true
                setTopAndBottomOffset(it.animatedValue as Int)
                revertAnimationCallback?.invoke(topAndBottomOffset, maxOffset)
                animating = false
            }
        }
    }

    private fun doScroll(dy: Int): Int {
        val top = topAndBottomOffset
        val res: Int
        if (top < 0 || top > maxOffset) {
            res = 0
        } else {
            if (dy > 0) {
                // Moving up returns the header no further than 0: top 40 with dy 100 consumes 40
                // and lands at 0.
                res = min(dy, top)
                setTopAndBottomOffset(top - res)
                revertAnimationCallback?.invoke(topAndBottomOffset, maxOffset)
            } else {
                // Pulling down stops at maxOffset: with maxOffset 300, top 250 and dy -80, only 50
                // is consumed.
                res = min(-dy, maxOffset - top)
                setTopAndBottomOffset(top + res)
                revertAnimationCallback?.invoke(topAndBottomOffset, maxOffset)
            }
        }
        return res
    }

    private fun startRevertAnimIfNeeded() {
        val top = topAndBottomOffset
        if (top > 0) {
            animator.setIntValues(top, 0)
            // Duration scales with the distance left, so top 150 of maxOffset 300 gives 150 ms.
            animator.duration = (300 * top / maxOffset.toFloat()).toLong()
            animator.start()
        }
    }

    override fun setTopAndBottomOffset(offset: Int): Boolean {
        if (!animating) {
            animator.cancel()
        }
        return super.setTopAndBottomOffset(offset)
    }

    override fun onLayoutChild(parent: CoordinatorLayout, abl: AppBarLayout, layoutDirection: Int): Boolean {
        val res = super.onLayoutChild(parent, abl, layoutDirection)
        // Keeps the offset between full collapse and the pull limit after the base layout.
        setTopAndBottomOffset(MathUtils.clamp(topAndBottomOffset, -abl.totalScrollRange, maxOffset))
        return res
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        if (dy != 0) {
            val top = topAndBottomOffset
            if (dy > 0) {
                if (top > 0) {
                    consumed[1] = doScroll(dy)
                }
            } else {
                // Pulling down starts only once the scrolling target is already at its top.
                if (!target.canScrollVertically(-1)) {
                    consumed[1] = doScroll(dy)
                    // When a fling can no longer move the header, the target's nested scroll is
                    // stopped.
                    if (top in 0..maxOffset && consumed[1] == 0 && type == ViewCompat.TYPE_NON_TOUCH &&
                        target is NestedScrollingChild2
                    ) {
                        target.stopNestedScroll(type)
                    }
                }
            }
            // If this behavior consumed part of the scroll, the base collapse logic is skipped for
            // this event.
            if (consumed[1] != 0) {
                return
            }
        }

        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, abl: AppBarLayout, target: View, type: Int) {
        super.onStopNestedScroll(coordinatorLayout, abl, target, type)
        startRevertAnimIfNeeded()
    }
}
