/*
 * A scroll view that hosts only TextView children, rejecting any other child at each addView
 * overload. While a touch is dispatched, it asks the parent not to intercept as long as the text
 * can still scroll in the drag direction, and releases the parent once it cannot, so an enclosing
 * scrollable container can take over at the edges. setText resets the scroll to the top and sets
 * the text. A posted step then centers text shorter than the view, or pins longer text to the
 * top-start corner.
 */
package com.netease.cloudmusic.widget

import android.content.Context
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import app.log2.DebugLog

/**
 * 只支持 addView 一个带or不带LayoutParams的textView
 * 支持 setText
 */
class LongTextScrollView protected constructor(
) : ScrollView(null as Context?) {
    /**
     * Read through textView; it must be assigned before setText runs, since reading an unassigned
     * lateinit throws UninitializedPropertyAccessException.
     */
    private lateinit var textViewLazy: Lazy<TextView>
    private var downX = 0f
    /**
     * downY is the reference point for judging the drag direction on ACTION_MOVE.
     */
    private var downY = 0f
    var mDoubleTapListener: GestureDetector.OnDoubleTapListener? = null

    private val textView: TextView get() = textViewLazy.value

    /**
     * Every addView overload admits only a TextView; null or any other view throws
     * IllegalStateException before ScrollView sees it.
     */
    override fun addView(child: View?) {
        if (child is TextView) {
            super.addView(child)
        } else {
            throw IllegalStateException("LongTextScrollView can host TextView child")
        }
    }

    override fun addView(child: View?, index: Int) {
        if (child is TextView) {
            super.addView(child, index)
        } else {
            throw IllegalStateException("LongTextScrollView can host TextView child")
        }
    }

    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        if (child is TextView) {
            super.addView(child, params)
        } else {
            throw IllegalStateException("LongTextScrollView can host TextView child")
        }
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (child is TextView) {
            super.addView(child, index, params)
        } else {
            throw IllegalStateException("LongTextScrollView can host TextView child")
        }
    }


    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                DebugLog.logMessage("LongTextScrollView", "dispatchTouchEvent event = ACTION_DOWN")
                // On press, claim the gesture from the parent only when the content overflows in
                // some direction; text that fits leaves the parent free to intercept.
                if (canScrollVertically(1) || canScrollVertically(-1)) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Negative dY means the finger moved up, which scrolls toward the bottom, so
                // direction 1 is checked; zero or positive dY checks direction -1. E.g. down at
                // y=300 and a move to y=250 give dY=-50, which asks whether content remains below.
                val dY = ev.y - downY
                val dX = ev.x
                val canScrollVertically = if (dY < 0) {
                    canScrollVertically(1)
                } else {
                    canScrollVertically(-1)
                }
                DebugLog.logMessage("LongTextScrollView", "dispatchTouchEvent event = ACTION_MOVE, canScrollVertically = $canScrollVertically")
                // Re-checked on every move, so reaching the top or bottom mid-drag hands the
                // gesture back to the parent.
                if (canScrollVertically) {
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            MotionEvent.ACTION_UP -> {
                DebugLog.logMessage("LongTextScrollView", "dispatchTouchEvent event = ACTION_UP")
            }
        }
        // Touch tracking never consumes the event, so ScrollView still scrolls as usual.
        return super.dispatchTouchEvent(ev)
    }

    fun setText(text: CharSequence?) {
        // Reset first so new text always starts at the top.
        scrollY = 0
        textView.text = text
        // Deferred with post because setting the text does not update the text view's measured
        // height on the spot.
        textView.post {
            // The cast throws ClassCastException unless the child's params are
            // FrameLayout.LayoutParams.
            val layoutParams = textView.layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity =
                if (textView.height < height) {
                    Gravity.CENTER
                } else {
                    Gravity.TOP or Gravity.START
                }
            textView.layoutParams = layoutParams
        }
    }
}
