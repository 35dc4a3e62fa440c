package com.netease.cloudmusic.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Root container of the main screen; floating views (tips, notices) are added over the page
 * content as FrameLayout children.
 */
open class FastFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
