/*
 * A RelativeLayout that zeroes left, top and right system window insets, forwarding only the
 * bottom one.
 */
package com.netease.cloudmusic.ui

import android.view.WindowInsets
import android.widget.RelativeLayout

class FitSystemWindowHackRelativeLayout protected constructor() : RelativeLayout(null) {
    // Keep only the bottom system window inset
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, insets.systemWindowInsetBottom))
    }
}
