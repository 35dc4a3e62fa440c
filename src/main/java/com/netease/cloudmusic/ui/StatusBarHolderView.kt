package com.netease.cloudmusic.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.util4.StatusBarUtil

/**
 * Placeholder as tall as the status bar, so the views below it start under the status bar while
 * its background shows behind it.
 */
class StatusBarHolderView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            StatusBarUtil.getStatusBarHeight(context)
        )
    }
}
