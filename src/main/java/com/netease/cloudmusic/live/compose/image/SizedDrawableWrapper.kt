package com.netease.cloudmusic.live.compose.image

import android.graphics.drawable.Drawable
import androidx.appcompat.graphics.drawable.DrawableWrapperCompat
import androidx.compose.ui.geometry.Size
import kotlin.math.roundToInt

/**
 * Wraps a drawable and reports the given [size] as its intrinsic size.
 */
internal class SizedDrawableWrapper(
    drawable: Drawable?,
    private val size: Size
) : DrawableWrapperCompat(drawable) {

    /**
     * Sizes round to the nearest pixel: 10.5 x 3.4 reports 11 wide and 3 high.
     */
    override fun getIntrinsicHeight(): Int = size.height.roundToInt()
    override fun getIntrinsicWidth(): Int = size.width.roundToInt()
}
