/*
 * Keeps indicator settings through plain setters and reads them only when layout params are
 * requested, so padding and top margin take effect on the next getLayoutParams call. view hands
 * back the instance itself.
 */
package com.netease.cheers.message.impl.activity

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes

class IndicatorView protected constructor() : LinearLayout(null) {
    private var radius = 0
    private var padding = 0
    private var topMargin = 0

    @DrawableRes
    private var dotBg: Int = 0

    val view: View
        get() = this

    fun setDotBg(@DrawableRes bg: Int) {
        dotBg = bg
    }

    /**
     * Only stores the value; this one-argument overload leaves the view's real padding alone until
     * getLayoutParams runs.
     */
    fun setPadding(padding: Int) {
        this.padding = padding
    }

    fun setRadius(radius: Int) {
        this.radius = radius
    }

    fun setTopMargin(topMargin: Int) {
        this.topMargin = topMargin
    }

    /**
     * Returns new wrap-content params, horizontally centred, and applies the stored padding to
     * the left edge as a side effect.
     */
    override fun getLayoutParams(): LayoutParams {
        val layoutparams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutparams.gravity = Gravity.CENTER_HORIZONTAL
        layoutparams.topMargin = topMargin
        // Also sets top, right and bottom padding to zero.
        setPadding(padding, 0, 0, 0)
        return layoutparams
    }
}
