/*
 * Collapses layout requests into one measure-and-layout pass on a later frame. forceLayout and
 * requestLayout each call the superclass first. Then, unless a pass is already queued, they set
 * pendingLayout and post a DISPATCH_UI callback to React's choreographer. The callback measures
 * the view with its current width and height as exact specs and lays it out at its current left
 * and top, so its size and position stay the same.
 */
package com.netease.cloudmusic.reactnative

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.facebook.react.modules.core.ChoreographerCompat
import com.facebook.react.modules.core.ReactChoreographer

/**
 * relayout on the next UI frame after a layout request
 */
open class RNFrameLayout protected constructor(context: Context) : FrameLayout(context) {

    /**
     * True from posting a callback until it runs; requests made in between post nothing.
     */
    private var pendingLayout: Boolean = false

    override fun forceLayout() {
        super.forceLayout()
        if (!pendingLayout) {
            pendingLayout = true
            ReactChoreographer.initialize()
            ReactChoreographer.getInstance().postFrameCallback(ReactChoreographer.CallbackType.DISPATCH_UI, object : ChoreographerCompat.FrameCallback() {
                override fun doFrame(frameTimeNanos: Long) {
                    pendingLayout = false
                    measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
                    layout(left, top, left + measuredWidth, top + measuredHeight)
                }
            })
        }
    }

    override fun requestLayout() {
        super.requestLayout()

        if (!pendingLayout) {
            pendingLayout = true
            ReactChoreographer.initialize()
            ReactChoreographer.getInstance().postFrameCallback(ReactChoreographer.CallbackType.DISPATCH_UI, object : ChoreographerCompat.FrameCallback() {
                override fun doFrame(frameTimeNanos: Long) {
                    // Cleared before measuring, so a request raised during this pass queues
                    // another frame.
                    pendingLayout = false
                    measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
                    layout(left, top, left + measuredWidth, top + measuredHeight)
                }
            })
        }
    }
}
