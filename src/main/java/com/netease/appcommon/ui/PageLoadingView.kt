package com.netease.appcommon.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * Full-page loading state: a spinner centred over the page. RN pages show it while their bundle
 * loads (MoyiRNActivity) and JS can place one itself (ReactPageLoadingView).
 */
class PageLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    init {
        addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
