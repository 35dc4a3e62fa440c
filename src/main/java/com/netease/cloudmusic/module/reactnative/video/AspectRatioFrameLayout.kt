/*
 * Measures a FrameLayout so its size follows a target width-to-height ratio. onMeasure first runs
 * the normal frame measurement. If aspectRatio is non-zero and the measured shape differs from it
 * by more than one percent, it resizes one or both sides according to resizeMode and measures
 * again with exact specs. Both properties request a new layout only when their value actually
 * changes.
 */
package com.netease.cloudmusic.module.reactnative.video

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.abs

class AspectRatioFrameLayout : FrameLayout {

    /**
     * 宽高比
     */
    var aspectRatio = 0f
        set(widthHeightRatio) {
            // Only a changed ratio requests a layout, so assigning the same value again does
            // nothing.
            if (aspectRatio != widthHeightRatio) {
                field = widthHeightRatio
                requestLayout()
            }
        }

    /**
     * Holds one of the RESIZE_MODE_ constants; a value outside them falls to the fit branch in
     * onMeasure.
     */
    var resizeMode = 0
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Aspect ratio not set, just use a normal FrameLayout measurement.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // super runs first so measuredWidth and measuredHeight hold the plain frame size used
        // below; a zero ratio keeps that result as final.
        if (aspectRatio == 0f) {
            return
        }

        var width = measuredWidth
        var height = measuredHeight
        val viewAspectRatio = width.toFloat() / height.toFloat()
        // Relative mismatch between target and measured shape: target 1.5 on a 1000x500 view gives
        // 1.5 / 2 - 1 = -0.25, well beyond the 0.01 tolerance.
        val aspectDeformation = aspectRatio / viewAspectRatio - 1
        if (abs(aspectDeformation) <= MAX_ASPECT_RATIO_DEFORMATION_PERCENT) {
            // We're within the allowed tolerance.
            return
        }
        when (resizeMode) {
            RESIZE_MODE_FILL -> {
                // Keep the measured size.
            }

            RESIZE_MODE_FIXED_WIDTH -> height = (width / aspectRatio).toInt()
            RESIZE_MODE_FIXED_HEIGHT -> width = (height * aspectRatio).toInt()
            // Zoom fills the measured box and may exceed it: for 1000x500 and ratio 1, scaledWidth
            // is 500 and scale is 2, giving 1000x1000. Otherwise only the width grows to
            // scaledWidth.
            RESIZE_MODE_ZOOM -> {
                val scaledWidth = (aspectRatio * height).toInt()
                if (scaledWidth < width) {
                    // Scale both sides up so the content covers the measured width.
                    val scale = width / scaledWidth.toFloat()
                    width = (scaledWidth * scale).toInt()
                    height = (height * scale).toInt()
                } else {
                    width = scaledWidth
                }
            }

            else -> {
                // Fit shrinks one side: a positive deformation means the target is wider, so
                // height drops. With the -0.25 example, width becomes 500 * 1.5 = 750.
                if (aspectDeformation > 0) {
                    height = (width / aspectRatio).toInt()
                } else {
                    width = (height * aspectRatio).toInt()
                }
            }
        }
        // Measuring again with EXACTLY specs makes the children lay out at the adjusted size.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }

    companion object {
        /**
         * The [AspectRatioFrameLayout] will not resize itself if the fractional difference
         * between its ratio and the target aspect ratio is less than this threshold.
         */
        private const val MAX_ASPECT_RATIO_DEFORMATION_PERCENT = 0.01f
        const val RESIZE_MODE_FIT = 0
        const val RESIZE_MODE_FIXED_WIDTH = 1
        const val RESIZE_MODE_FIXED_HEIGHT = 2
        const val RESIZE_MODE_FILL = 3
        const val RESIZE_MODE_ZOOM = 4
    }

}
