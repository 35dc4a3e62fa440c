/*
 * Frame layout that swallows mostly horizontal move events by returning false, so children never
 * see them, unless scrollByUser is set; every other event dispatches normally.
 */
package com.netease.appcommon.plugin

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.math.abs

class DisableTouchFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private var lastRawX = 0f
    private var lastRawY = 0f

    var scrollByUser = false

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val rawX = ev.rawX
        val rawY = ev.rawY
        val isDisableTouchAction =
            ev.action == MotionEvent.ACTION_MOVE && abs(rawX - lastRawX) > abs(rawY - lastRawY) && !scrollByUser
        // Stored on every event, down included, so each move is compared with the previous event:
        // a move of dx 30, dy 10 is dropped.
        lastRawX = ev.rawX
        lastRawY = ev.rawY
        return if (isDisableTouchAction) {
            false
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

}
