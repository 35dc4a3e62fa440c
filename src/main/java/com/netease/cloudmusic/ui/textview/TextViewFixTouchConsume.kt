package com.netease.cloudmusic.ui.textview

import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView

/**
 * 只有点中链接时才消费触摸事件
 */
open class TextViewFixTouchConsume protected constructor() : AppCompatTextView(null) {
    private var useDefaultTouch = false

    var linkHit = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (useDefaultTouch) return super.onTouchEvent(event)
        // Reset before each event. Whatever sets linkHit while super handles the event decides
        // whether the touch is consumed or passed on to the parent.
        linkHit = false
        super.onTouchEvent(event)
        return linkHit
    }
}
