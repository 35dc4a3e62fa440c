/*
 * A ProgressBar whose indeterminate spinner is the animated vector drawable created from
 * IconRes.resId at construction.
 */
package com.netease.cloudmusic.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.IconRes

class CommonLoadingProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ProgressBar(context, attrs, defStyleAttr) {

    init {
        indeterminateDrawable = AnimatedVectorDrawableCompat.create(context, IconRes.resId)
    }
}
