/*
 * A FrameLayout that fits system windows but passes on only the bottom system window inset. Left,
 * top and right are zeroed before the default handling, so only the bottom gets padded. Each
 * addView overload simply delegates to the superclass.
 */
package com.netease.cloudmusic.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout

class FitSystemWindowHackFrameLayout2(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * The shorter constructors chain down to the four-argument one, filling in null attributes and
     * zero style values.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : this(context, attrs, defStyle, 0)

    init {
        // Set in init, so the inset handling applies even when the layout XML does not request
        // fitsSystemWindows.
        setFitsSystemWindows(true)
    }

    override fun addView(child: View) {
        super.addView(child)
    }

    // Keep only the bottom system window inset
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, insets.systemWindowInsetBottom))
    }

    override fun addView(child: View, index: Int) {
        super.addView(child, index)
    }

    override fun addView(child: View, width: Int, height: Int) {
        super.addView(child, width, height)
    }

    override fun addView(child: View, params: ViewGroup.LayoutParams) {
        super.addView(child, params)
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
    }
}
