package com.netease.cloudmusic.widget

import android.content.Context
import android.view.WindowInsets
import androidx.constraintlayout.widget.ConstraintLayout

class FitSystemWindowConstraintLayout protected constructor(
) : ConstraintLayout(null as Context?) {

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        // Only the bottom system inset is passed on. Top, left and right are zeroed before the
        // children see them.
        val replaceSystemWindowInsets = insets.replaceSystemWindowInsets(0, 0, 0, insets.systemWindowInsetBottom)
        return super.onApplyWindowInsets(replaceSystemWindowInsets)
    }
}
