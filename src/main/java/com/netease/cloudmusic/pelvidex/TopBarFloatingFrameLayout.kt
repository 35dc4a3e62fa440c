/*
 * Turns each touch gesture into either a click or an upward drag of the content. ACTION_MOVE
 * scrolls the content by upward finger movement only and adds that movement to totalDragY.
 * ACTION_UP treats a release inside the view within touchSlop of the down point as a click, and
 * otherwise reports the total drag to callback.onDrag. lastRawX and lastRawY are refreshed after
 * every event, so each move is measured from the event before it.
 */
package com.netease.cloudmusic.pelvidex

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.Scroller
import app.log2.DebugLog
import app.pelvidex.core.BarDragListener
import kotlin.math.abs

class TopBarFloatingFrameLayout(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(
    context,
    attrs
) {
    /**
     * Filled from scaledPagingTouchSlop. On ACTION_UP, vertical travel below this many pixels
     * counts as a click.
     */
    private var touchSlop: Int = 0
    private var lastRawX = 0F
    private var lastRawY = 0F
    private var isDragging = false
    var callback: BarDragListener? = null
    private var downRawY = 0F
    private var downRawX = 0F
    private var totalDragY = 0F
    private val TAG = "TopBarFloatingFrameLayout"

    private var activePointerId = -1 // 追踪触摸状态
    /**
     * Obtained once for the view's lifetime and cleared at the end of each gesture by
     * resetDragState.
     */
    private val velocityTracker = VelocityTracker.obtain()

    var maxScrollHeight = -1

    init {
        initTouchSlop(attrs)
    }

    private fun initTouchSlop(attrs: AttributeSet?) {
        val conf = ViewConfiguration.get(context)
        touchSlop = conf.scaledPagingTouchSlop
    }

    /**
     * Compares raw screen coordinates with the view's on-screen bounds, with every edge included.
     * For example, a view at screen y 100 that is 200 pixels tall accepts any y from 100 to 300.
     */
    private fun isTouchInside(x: Int, y: Int): Boolean {
        val loc = IntArray(2)
        getLocationOnScreen(loc)
        val left = loc[0]
        val top = loc[1]
        val right = left + measuredWidth
        val bottom = top + measuredHeight
        if (y in top..bottom && x >= left && x <= right) {
            return true
        }
        return false
    }

    private fun resetDragState() {
        isDragging = false
        totalDragY = 0F
        velocityTracker.clear()
    }


    private val scroller = Scroller(context)

    override fun computeScroll() {
        super.computeScroll()
        // While the Scroller is running, each frame applies its currY as the vertical scroll and
        // keeps x at 0.
        if (scroller.computeScrollOffset()) {
            val dest = scroller.currY
            scrollTo(0, dest)
            DebugLog.logDebug(TAG, "scroll to dest $dest")
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.action
        val rawX = ev.rawX
        val rawY = ev.rawY
        when (action) {
            MotionEvent.ACTION_DOWN ->
                this@TopBarFloatingFrameLayout.run {
                    // Arms the drag for the coming ACTION_MOVE events. The fall-through to
                    // lastRawY below makes the first move measure from this down point.
                    isDragging = true
                    downRawX = ev.rawX
                    downRawY = ev.rawY
                    DebugLog.logDebug(TAG, "on ACTION_DOWN")
                    callback?.onDragEnd()
                }
            MotionEvent.ACTION_MOVE -> {
                if (isDragging) {
                    this@TopBarFloatingFrameLayout.run {
                        velocityTracker.addMovement(ev)
                        velocityTracker.computeCurrentVelocity(1000, 1f)
                        // A negative value means the finger moved up. From lastRawY 500 to rawY
                        // 480, disY is -20, so the content scrolls up by 20 and totalDragY becomes
                        // -20. Downward moves are ignored, so a drag never scrolls the content
                        // back.
                        val disY = rawY - lastRawY
                        if (disY < 0) {
                            scrollBy(0, -disY.toInt())
                            totalDragY += disY
                        }
                        activePointerId = ev.getPointerId(0)
                        DebugLog.logDebug(
                            TAG,
                            "on ACTION_MOVE dy $disY y ${ev.y} rawy ${ev.rawY}"
                        )
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                this@TopBarFloatingFrameLayout.run {
                    // Positive when the finger is released above where it went down. Horizontal
                    // travel is not checked for the click.
                    val dy = downRawY - rawY
                    DebugLog.logDebug(TAG, "on ACTION_UP")
                    // On a click, bindView runs before performClick, and the early return skips
                    // onDrag and the position update at the end of this method.
                    if (isTouchInside(rawX.toInt(), rawY.toInt()) && abs(dy) < touchSlop) {
                        DebugLog.logDebug(TAG, "on click")
                        callback?.bindView(this)
                        performClick()
                        resetDragState()
                        return true
                    }
                    val velocityY = velocityTracker.yVelocity
                    // Stops any running scroll animation so that computeScroll does not move the
                    // content after the gesture.
                    if (scroller.isFinished.not()) {
                        scroller.abortAnimation()
                    }
                    if (dy != 0f) {
                        // Passes the upward distance as a positive number: moving up a total of
                        // 120 pixels gives a totalDragY of -120, so onDrag(120) is called. A
                        // gesture that only moved down still reaches this call with 0.
                        callback?.onDrag(-totalDragY)
                    }
                    resetDragState()
                }
            }
            // A parent took the gesture over: its drag is dropped so the next gesture starts from
            // zero.
            MotionEvent.ACTION_CANCEL -> resetDragState()
        }
        // Runs for every action except the click path, so the next ACTION_MOVE measures its
        // distance from this event.
        lastRawY = rawY
        lastRawX = rawX
        return true
    }
}
