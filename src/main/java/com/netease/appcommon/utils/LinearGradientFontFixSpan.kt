/*
 * Paints text with a horizontal gradient from startColor to endColor, rebuilt on each draw-state
 * update from the measured text width.
 */
package com.netease.appcommon.utils

import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.TextPaint
import android.text.style.ForegroundColorSpan

/**
 * LinearGradientFontFixSpan Span
 *
 * 文本渐变，渐变宽度不超过 maxWidth
 */
class LinearGradientFontFixSpan protected constructor(
    private val startColor: Int, private val endColor: Int, private val maxWidth: Float,
    private val text: String
) : ForegroundColorSpan(0) {

    override fun updateDrawState(textPaint: TextPaint) {
        super.updateDrawState(textPaint)
        // The base span sets color 0, whose alpha is zero, so full alpha is restored to keep the
        // text visible.
        textPaint.alpha = 255
        val textWidth = textPaint.measureText(text)
        // Text measuring 300 with maxWidth 200 gets a 0–200 gradient, and CLAMP paints the rest in
        // endColor.
        val gradientWidth = if (textWidth > maxWidth) maxWidth else textWidth
        val mLinearGradient = LinearGradient(
            0f, 0f, gradientWidth, 0f,
            startColor, endColor, Shader.TileMode.CLAMP
        )
        textPaint.shader = mLinearGradient
    }
}
