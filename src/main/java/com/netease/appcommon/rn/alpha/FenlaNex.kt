/*
 * A frame layout that holds a texture-view player inside an inner full-size frame and forces a
 * fresh measure and layout pass after every layout request.
 */
package com.netease.appcommon.rn.alpha

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class FenlaNex @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    /**
     * 播放器
     */
    val player = FenlaNexTextureView(context)

    // Posted on every requestLayout to measure and lay out again at the current size
    private val layoutRunnable = Runnable { measureAndLayout(this) }

    init {
        FrameLayout(context).also {
            addView(it, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            it.addView(player)
        }
        clipChildren = true
        clipToPadding = true
    }

    /**
     * Measures with EXACTLY specs built from the view's current width and height, then lays it out
     * at its current bounds, so its size stays the same while its children are laid out again.
     */
    private fun measureAndLayout(view: View) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY)
        )
        view.layout(view.left, view.top, view.right, view.bottom)
    }

    override fun requestLayout() {
        super.requestLayout()
        // Removing the pending runnable before posting keeps at most one pass queued, so a burst
        // of requests ends in a single re-layout.
        removeCallbacks(layoutRunnable)
        post(layoutRunnable)
    }
}
