/*
 * Keeps the same state as BubbleView and offers the same decor view, without a container view. The
 * decor view draws a cached snapshot of the weakly held anchor at location while showing. It
 * dismisses on a tracked Back release. While isDismissable, it consumes touches and dismisses on a
 * press outside the anchor when isOutsideDismiss is set. dismiss is the exit both paths reach,
 * with isDismissByUser false for Back and true for an outside press.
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
import java.lang.ref.WeakReference

class PopupView {
    private var anchorView: View? = null
    /**
     * anchorRef serves drawing and anchorView serves touch hit-testing; the two are independent
     * fields.
     */
    private var anchorRef: WeakReference<*>? = null
    /**
     * Filled on the first draw where the popup is showing and the anchor is laid out, then reused.
     */
    private var cachedBitmap: Bitmap? = null
    private val location = IntArray(2)
    private var isShowing = false
    private var isDismissable = false
    private var isOutsideDismiss = false

    fun dismiss(isDismissByUser: Boolean) {

    }

    inner class BubbleDecorView protected constructor(
        context: Context
    ) : FrameLayout(context) {

        protected override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val anchorRef = this@PopupView.anchorRef
            if (anchorRef != null) {
                val anchor = anchorRef.get() as View?
                if (anchor != null) {
                    // Both conditions guard drawToBitmap, which throws for a view that is not yet
                    // laid out; if either fails, nothing is drawn.
                    if (this@PopupView.isShowing && anchor.isLaidOut) {
                        var cacheBitmap = this@PopupView.cachedBitmap
                        if (cacheBitmap == null) {
                            cacheBitmap = anchor.drawToBitmap()
                            this@PopupView.cachedBitmap = cacheBitmap
                        }

                        canvas.drawBitmap(
                            cacheBitmap,
                            this@PopupView.location[0].toFloat(),
                            this@PopupView.location[1].toFloat(), null as Paint?
                        )
                    }
                }
            }
        }

        override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
            // Back key: a first press (no repeat) is tracked and consumed. A tracked, uncancelled
            // release dismisses with isDismissByUser false.
            return if (event != null && event.keyCode == KeyEvent.KEYCODE_BACK) {
                // Default handling when no KeyEvent.DispatcherState is attached, since tracking
                // needs one.
                if (keyDispatcherState == null) {
                    super.dispatchKeyEvent(event)
                } else {
                    if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                        val state = keyDispatcherState
                        state?.startTracking(event, this)
                        true
                    } else {
                        // A long-held Back still dismisses on release, because only the first
                        // press starts tracking and the repeats leave it in place.
                        if (event.action == KeyEvent.ACTION_UP) {
                            val state = keyDispatcherState
                            if (state != null && state.isTracking(event) && !event.isCanceled) {
                                this@PopupView.dismiss(false)
                            }
                        }

                        // The return value for releases and repeats comes from FrameLayout, even
                        // after dismissing.
                        super.dispatchKeyEvent(event)
                    }
                }
            } else {
                super.dispatchKeyEvent(event)
            }
        }

        override fun onTouchEvent(event: MotionEvent?): Boolean {
            val anchor = this@PopupView.anchorView
            return if (event != null && anchor != null) {
                if (this@PopupView.isDismissable) {
                    val x = event.x
                    val y = event.y
                    // Only a press is checked. It is consumed inside the anchor's
                    // inclusive bounds, which are relative to the anchor's parent.
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        // E.g. an anchor at x=20, y=60 that is 100 wide and 30 tall accepts
                        // presses with x in 20..120 and y in 60..90.
                        if (x <= (anchor.x + anchor.width).toFloat() && anchor.x.toFloat() <= x && y <= (anchor.y + anchor.height).toFloat() && anchor.y.toFloat() <= y
                        ) {
                            return true
                        }

                        if (this@PopupView.isOutsideDismiss) {
                            this@PopupView.dismiss(true)
                        }

                        // A press outside the anchor is consumed too, with or without dismissing.
                        return true
                    }

                    // Non-press events are consumed while dismissable, so none fall through to
                    // default handling.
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
