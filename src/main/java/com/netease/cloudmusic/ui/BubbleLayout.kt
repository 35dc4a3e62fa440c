/*
 * Draws the layout's background as a BubbleDrawable covering the area inside its padding. The
 * drawable is rebuilt from the arrow, corner, shadow and config fields whenever the size changes
 * to a positive width and height. Without a config, no drawable is built.
 */
package com.netease.cloudmusic.ui

import android.content.Context
import android.util.AttributeSet
import android.graphics.RectF
import android.widget.FrameLayout
import loading.BubbleDrawable

class BubbleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private var bubbleDrawable: BubbleDrawable? = null
    private var arrowWidth = 0f
    private var arrowHeight = 0f
    private var arrowPosition = 0f
    private var arrowCenter = 0f
    private var bubbleConfig: BubbleDrawable.BubbleConfig? = null
    private var cornerRadius: Int = 0
    private var shadowEnabled: Boolean = false

    /**
     * Bounds are inset by padding: width 200 with 10 padding on each side gives left 10, right
     * 190. setBackground runs even when buildDrawable returns early, reapplying the previous
     * drawable, which may be null.
     */
    private fun updateBackground(width: Int, height: Int) {
        buildDrawable(
            paddingLeft, width - paddingRight, paddingTop, height - paddingBottom
        )
        setBackground(bubbleDrawable)
    }

    private fun buildDrawable(left: Int, right: Int, top: Int, bottom: Int) {
        // Padding larger than the size would invert the rectangle, so the build is skipped and the
        // old drawable is kept.
        if (right < left || bottom < top) {
            return
        }
        val bounds = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        val builder = BubbleDrawable.BubbleDrawableBuilder().rect(bounds)
        // Without bubbleConfig, nothing is built and the previous bubbleDrawable stays.
        val config = bubbleConfig ?: return
        bubbleDrawable =
            builder.bubbleConfig(config).fillType(BubbleDrawable.FillType.COLOR).arrowHeight(arrowHeight).arrowPosition(arrowPosition)
                .arrowWidth(arrowWidth).arrowCenter(arrowCenter).cornerRadius(cornerRadius).shadowEnabled(shadowEnabled).build()
    }

    private fun setUpBubbleDrawable(bubbleLayout: BubbleLayout) {
        bubbleLayout.updateBackground(bubbleLayout.width, bubbleLayout.height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Zero-sized passes are skipped, so a collapsed layout keeps its last background.
        if (w > 0 && h > 0) {
            updateBackground(w, h)
        }
    }
}
