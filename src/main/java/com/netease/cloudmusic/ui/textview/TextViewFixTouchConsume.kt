/*
 * Lets each touch pass on to the parent unless linkHit has been set to true while the standard
 * TextView handling runs.
 */
package com.netease.cloudmusic.ui.textview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView

/**
 * 只有点中链接时才消费触摸事件
 */
open class TextViewFixTouchConsume @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    private var useDefaultTouch = false

    var linkHit = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (useDefaultTouch) return super.onTouchEvent(event)
        // Reset before each event so the return value reflects only this event. Any code that sets
        // it must run inside super.onTouchEvent.
        linkHit = false
        super.onTouchEvent(event)
        return linkHit
    }
}
