/*
 * Image-load listener that runs the base success handling and then starts the drawable if it is
 * Animatable; static images are left as they are. Subclasses that override onLoadSuccess must call
 * super to keep this.
 */
package com.netease.cheers.profile.profileindex.vh

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import image.ImageRequest2
import image.ImageRequestListener

open class DrawableAnimationListener(context: Context?) : ImageRequestListener(context) {
    override fun onLoadSuccess(request: ImageRequest2?, drawable: Drawable?) {
        super.onLoadSuccess(request, drawable)
        // Starts playback once an animated image has loaded
        (drawable as? Animatable)?.start()
    }
}
