package com.netease.cheers.profile.person.viewholder

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.Animatable
import image.ImageRequest2
import image.ImageRequestListener

/**
 * Starts the animation of an animated image once it has been set.
 */
internal class AnimatedImageListener(context: Context?) : ImageRequestListener(context) {
    override fun onLoadSuccess(
        request: ImageRequest2?,
        drawable: Drawable?,
    ) {
        // The base callback runs first, then the animation starts.
        super.onLoadSuccess(request, drawable)
        // Only animated results are started. Static drawables are left as set.
        if (drawable is Animatable) {
            drawable.start()
        }
    }
}
