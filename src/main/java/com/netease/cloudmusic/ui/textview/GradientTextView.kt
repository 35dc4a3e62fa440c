/*
 * Paints text with a linear color gradient by setting a shader on the text paint. The shader is
 * rebuilt lazily in onDraw, only after a layout change, new colors or a new direction mark it
 * dirty, and only when at least two colors are set. The gradient spans either the full width or
 * the padded text area, and becomes vertical when direction is 1.
 */
package com.netease.cloudmusic.ui.textview

import android.content.Context
import android.util.AttributeSet
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Shader
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

/**
 * 渐变文字TextView
 */
class GradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    private var gradientColors = intArrayOf()
    /**
     * Set by layout changes, setColors and setDirection, and cleared in onDraw once a shader is
     * built.
     */
    private var shaderDirty = false

    // 为 1 时竖直方向渐变
    private var direction: Int? = null

    /**
     * 是否包裹文字，如果是true，渐变范围不包含左右内边距；若希望文字按照TextView的宽度渐变，设为false
     */
    var wrapText = false

    override fun onDraw(canvas: Canvas) {
        // With fewer than two colors the flag stays set and any earlier shader keeps drawing.
        if (shaderDirty && gradientColors.size >= 2) {
            shaderDirty = false
            var start = 0f
            var end = 0f
            val width = width.toFloat()
            val height = height.toFloat()
            if (wrapText) {
                start = compoundPaddingStart.toFloat()
                end = width - compoundPaddingEnd
            } else {
                start = 0f
                end = width
            }
            // The gradient runs from the end edge at the top back to the start edge at the bottom,
            // so it slants diagonally. For example, a width of 200 without wrapText goes from
            // (200,0) to (0,height).
            var startX = end
            var startY = 0f
            var endX = start
            var endY = height
            // Zeroing both x values leaves only the top-to-bottom change, which makes the gradient
            // vertical.
            if (direction == 1) {
                startX = 0f
                endX = 0f
            }
            paint.shader = LinearGradient(
                startX, startY, endX, endY, gradientColors, null, Shader.TileMode.CLAMP
            )
        }
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) shaderDirty = true
    }

    fun setColors(colors: IntArray) {
        // The arguments are color resource ids, resolved to color values here.
        gradientColors = colors.map { ContextCompat.getColor(context, it) }.toIntArray()
        shaderDirty = true
        requestLayout()
    }

    fun setDirection(direction: Int) {
        this.direction = direction
        // Nothing is invalidated, so the new direction appears at the next draw that something
        // else triggers.
        shaderDirty = true
    }

    companion object
}
