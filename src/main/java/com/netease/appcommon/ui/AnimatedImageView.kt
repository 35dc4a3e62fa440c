/*
 * Wraps an image view around a ValueAnimator held behind a Lazy, so the animator is resolved on
 * first use. Animatable start, stop and isRunning drive that animator. Detaching the view cancels
 * it.
 */
package com.netease.appcommon.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Animatable
import androidx.appcompat.widget.AppCompatImageView
import kotlin.Lazy

class AnimatedImageView : AppCompatImageView, Animatable {
    companion object

    private lateinit var animatorLazy: Lazy<ValueAnimator>
    private val anim: ValueAnimator
        get() = animatorLazy.value

    constructor(context: Context) : super(context)

    override fun isRunning(): Boolean = anim.isRunning

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        anim.cancel()
    }

    /**
     * Cancels a running animation first so each call begins a fresh run.
     */
    override fun start() {
        if (anim.isRunning) {
            anim.cancel()
        }
        anim.start()
    }

    override fun stop() {
        // Restores the scale to 1 so a stopped view is left at normal size.
        scaleX = 1f
        scaleY = 1f
        anim.cancel()
    }
}
