/*
 * Moves the base animator from 50 to the view's diagonal plus 150.
 */
package com.netease.play.ui.cover

import android.content.Context
import kotlin.math.sqrt

class RadialDynamicAudioCoverView(context: Context) : BaseDynamicAudioCoverView(context) {

    override fun setAnimatorRange() {
        // For 300 by 400, the diagonal is sqrt(250000) = 500, so the range ends at 650.
        val v = viewWidth.toDouble() * viewWidth + viewHeight.toDouble() * viewHeight
        val end = sqrt(v).toInt() + 150
        coverAnimator.setIntValues(50, end)
    }

}
