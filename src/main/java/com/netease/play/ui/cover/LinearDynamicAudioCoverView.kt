/*
 * Moves the base view's animator from 0 to the view width plus 50.
 */
package com.netease.play.ui.cover

import android.content.Context
import android.text.TextPaint

class LinearDynamicAudioCoverView(context: Context) : BaseDynamicAudioCoverView(context) {
    companion object

    private val decoratePaint by lazy(LazyThreadSafetyMode.NONE) { TextPaint().apply { } }

    override fun setAnimatorRange() {
        coverAnimator.setIntValues(0, viewWidth + 50)
    }
}
