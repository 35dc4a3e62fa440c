/*
 * Passes window insets on to ConstraintLayout with the left, top and right system-window insets
 * set to zero, so only the bottom one is applied.
 */
package com.netease.cloudmusic.widget

import android.util.AttributeSet
import android.content.Context
import android.view.WindowInsets
import androidx.constraintlayout.widget.ConstraintLayout

class FitSystemWindowConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        // E.g. system insets of left 0, top 63, right 0, bottom 126 become 0, 0, 0, 126.
        val replaceSystemWindowInsets = insets.replaceSystemWindowInsets(0, 0, 0, insets.systemWindowInsetBottom)
        return super.onApplyWindowInsets(replaceSystemWindowInsets)
    }
}
