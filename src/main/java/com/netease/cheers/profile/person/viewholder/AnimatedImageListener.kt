package com.netease.cheers.profile.person.viewholder

import android.content.Context
import android.graphics.drawable.Drawable
import animated.AnimatedResult
import imageloader.ImageRequest2
import imageloader.ImageRequestListener

/**
 * Starts the animation of an animated image once it has been set.
 */
internal class AnimatedImageListener(context: Context?) : ImageRequestListener(context) {
    override fun onFinalImageSet(
        request: ImageRequest2?,
        drawable: Drawable?,
    ) {
        // The base callback runs first, then the animation starts.
        super.onFinalImageSet(request, drawable)
        // Only animated results are started. Static drawables are left as set.
        if (drawable is AnimatedResult) {
            (drawable as AnimatedResult).getAnimatable()?.start()
        }
    }
}
