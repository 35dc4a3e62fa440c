/*
 * Holds the state of a bubble tied to an anchor view: the anchor, held both directly and weakly, a
 * cached bitmap of it, where to draw that bitmap, and the showing and dismiss flags. The inner
 * views read this state. BubbleDecorView redraws the anchor's snapshot at the stored location
 * while the bubble shows. It calls dismiss on a tracked Back release, and on a press outside the
 * anchor when outside dismissal is on. It consumes touches while the bubble is dismissable.
 * BubbleContainerView measures normally and logs the result.
 */
package com.netease.cloudmusic.widget.bubble

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.drawToBitmap
import app.log2.DebugLog
import java.lang.ref.WeakReference

class BubbleView {
    private var anchorView: View? = null
    /**
     * Held weakly so the bubble does not keep the anchor alive; once the reference is cleared,
     * onDraw draws nothing. Touch handling reads anchorView instead.
     */
    private var anchorRef: WeakReference<*>? = null
    /**
     * Snapshot of the anchor taken at the first qualifying draw and reused afterwards; it is not
     * refreshed when the anchor's look changes.
     */
    private var cachedBitmap: Bitmap? = null
    /**
     * Index 0 is x and index 1 is y where onDraw places the snapshot on the decor view's canvas.
     */
    private val location = IntArray(2)
    private var isShowing = false
    /**
     * While true, the decor view consumes every touch; isOutsideDismiss then decides whether a
     * press outside the anchor dismisses.
     */
    private var isDismissable = false
    private var isOutsideDismiss = false

    fun dismiss(isDismissByUser: Boolean) {

    }

    inner class BubbleContainerView protected constructor(
        context: Context
    ) : FrameLayout(context) {

        /**
         * Measured as a plain FrameLayout; the override only logs the size.
         */
        protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            val w = measuredWidth
            val h = measuredHeight
            ("onMeasure w = " +
                    "$w, h = $h").toString().let { DebugLog.logMessage("BubbleView", it) }
        }
    }

    inner class BubbleDecorView protected constructor(
        context: Context
    ) : FrameLayout(context) {

        protected override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val anchorRef = this@BubbleView.anchorRef
            if (anchorRef != null) {
                val anchor = anchorRef.get() as View?
                if (anchor != null) {
                    // isLaidOut is needed because drawToBitmap throws IllegalStateException for a
                    // view that is not yet laid out.
                    if (this@BubbleView.isShowing && anchor.isLaidOut) {
                        var cacheBitmap = this@BubbleView.cachedBitmap
                        if (cacheBitmap == null) {
                            cacheBitmap = anchor.drawToBitmap()
                            this@BubbleView.cachedBitmap = cacheBitmap
                        }

                        canvas.drawBitmap(
                            cacheBitmap,
                            this@BubbleView.location[0].toFloat(),
                            this@BubbleView.location[1].toFloat(), null as Paint?
                        )
                    }
                }
            }
        }

        override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
            // Back key: a first press (no repeat) starts tracking and is consumed. A tracked,
            // uncancelled release dismisses with isDismissByUser false.
            return if (event != null && event.keyCode == KeyEvent.KEYCODE_BACK) {
                // With no dispatcher state, Back cannot be tracked and gets default handling.
                if (keyDispatcherState == null) {
                    super.dispatchKeyEvent(event)
                } else {
                    if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                        val state = keyDispatcherState
                        state?.startTracking(event, this)
                        true
                    } else {
                        if (event.action == KeyEvent.ACTION_UP) {
                            val state = keyDispatcherState
                            if (state != null && state.isTracking(event) && !event.isCanceled) {
                                this@BubbleView.dismiss(false)
                            }
                        }

                        // Release and repeat events still reach default handling after the dismiss
                        // check.
                        super.dispatchKeyEvent(event)
                    }
                }
            } else {
                super.dispatchKeyEvent(event)
            }
        }

        override fun onTouchEvent(event: MotionEvent?): Boolean {
            val anchor = this@BubbleView.anchorView
            // Without an event or anchorView, touches get default FrameLayout handling.
            return if (event != null && anchor != null) {
                if (this@BubbleView.isDismissable) {
                    val x = event.x
                    val y = event.y
                    // Only a press is checked. A press inside the anchor is consumed without
                    // dismissing.
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        // An inclusive bounds test of the event x/y against anchor.x/y, which are
                        // relative to the anchor's parent. E.g. for an anchor at (100, 200) sized
                        // 50x40, a press at (150, 240) is inside and one at (151, 240) is outside.
                        if (x <= (anchor.x + anchor.width).toFloat() && anchor.x.toFloat() <= x && y <= (anchor.y + anchor.height).toFloat() && anchor.y.toFloat() <= y
                        ) {
                            return true
                        }

                        if (this@BubbleView.isOutsideDismiss) {
                            this@BubbleView.dismiss(true)
                        }

                        // An outside press is consumed whether or not it dismissed.
                        return true
                    }

                    // Moves and releases are also consumed while dismissable.
                    true
                } else {
                    super.onTouchEvent(event)
                }
            } else {
                super.onTouchEvent(event)
            }
        }
    }

    companion object
}
