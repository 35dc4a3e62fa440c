/*
 * A RelativeLayout whose corner settings are parsed from XML attributes into a RoundedViewHelper
 * at construction; on each draw the helper gets the canvas before the layout's own drawing runs.
 */
package com.netease.cloudmusic.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.RelativeLayout
import rounded.RoundedViewHelper

class RoundedRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val cornerHelper: RoundedViewHelper = RoundedViewHelper.onParseStyledAttributes(this, context, attrs)

    override fun onDraw(canvas: Canvas) {
        cornerHelper.onDraw(canvas)
        super.onDraw(canvas)
    }
}
