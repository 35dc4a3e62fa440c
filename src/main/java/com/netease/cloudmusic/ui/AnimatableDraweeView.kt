/*
 * Plays an animated image inside a drawee view, loading it once through the IImage service and
 * keeping the returned Animatable so later starts only restart it. Becoming visible with autoPlay
 * set loads or restarts it. Attaching with autoPlay set restarts it only if it was already loaded.
 * Detaching or any non-visible state stops it.
 */
package com.netease.cloudmusic.ui

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import app.ServiceLocator
import com.facebook.imagepipeline.image.ImageInfo
import com.netease.cloudmusic.core.iimage.IImage

class AnimatableDraweeView protected constructor() : CommonSimpleDraweeView(null) {
    private var animatable: Animatable? = null

    private var animateRes: String? = null
    private var autoPlay: Boolean = false

    private fun loadAnimation() {
        if (animatable != null) {
            startAnimation()
            return
        }
        // The callback stores the Animatable before starting it, so the next visibility change
        // takes the early-return branch above instead of loading again.
        ServiceLocator.getService(IImage::class.java).loadAnimatedImage(this, animateRes, object : IImage.ImageLoadCallback(this) {
            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                this@AnimatableDraweeView.animatable = animatable
                startAnimation()
            }

        })
    }

    private fun startAnimation() {
        val anim = animatable
        if (anim != null) {
            // The Animatable is installed as the view's drawable only when it is a Drawable not
            // already shown, so the one being started is the one drawn.
            if (anim is Drawable && drawable != anim) {
                setImageDrawable(anim)
            }
            anim.start()
        }
    }

    private fun stopAnimation() {
        val anim = animatable
        if (anim != null) {
            anim.stop()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (autoPlay) {
            startAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            if (autoPlay) {
                loadAnimation()
            }
        } else {
            stopAnimation()
        }
    }

    fun setAnimateRes(webpAnimRes: String) {
        this.animateRes = webpAnimRes
    }

    fun setAnimateRes(webpAnimRes: Int) {
        this.animateRes = "res:///$webpAnimRes"
    }
}
