/*
 * Gives every AnimationListener callback an empty default body, so an implementation overrides
 * only the frame, start, stop, reset or repeat events it needs.
 */
package com.netease.cloudmusic.live.compose.image

import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener

interface AnimatedImageListener : AnimationListener {
    override fun onAnimationFrame(drawable: AnimatedDrawable2, frameNumber: Int) {
    }

    override fun onAnimationStart(drawable: AnimatedDrawable2) {
    }

    override fun onAnimationStop(drawable: AnimatedDrawable2) {
    }

    override fun onAnimationReset(drawable: AnimatedDrawable2) {
    }

    override fun onAnimationRepeat(drawable: AnimatedDrawable2) {
    }
}
