/*
 * A FrameLayout that rounds its drawing through a RoundedViewHelper built from cornerRadius. The
 * radius is read from the cornerRadius styled attribute at construction and can be replaced later
 * through the setter.
 */
package com.netease.cloudmusic.live.hybrid.webview.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import resources.Styleable
import rounded.RoundedViewHelper
import webcompat.getCompatContextForWebView

class RoundedFrameLayout : FrameLayout {

    var roundedViewHelper: RoundedViewHelper? = null

    /**
     * Setting a new value releases the old helper before creating a new one. Zero or a negative
     * value leaves no helper, so onDraw draws with no rounding. Setting the same value keeps the
     * current helper.
     */
    var cornerRadius: Int = 0
        set(value) {
            if (field != value) {
                roundedViewHelper?.release(this)
                roundedViewHelper = null
                if (value > 0) {
                    roundedViewHelper = RoundedViewHelper.create(value, this)
                }
            }
            field = value
        }

    constructor(context: Context) : super(context) {
        applyAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Only the attribute-set constructor reads its attributes through the compat context.
        val ctx = getCompatContextForWebView(context)
        applyAttributes(ctx, attrs)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, Styleable.RoundedFrameLayout, 0, 0)
        cornerRadius = array.getDimensionPixelSize(Styleable.RoundedFrameLayout_cornerRadius, 0)
        array.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        roundedViewHelper?.draw(canvas)
        super.onDraw(canvas)
    }

}
