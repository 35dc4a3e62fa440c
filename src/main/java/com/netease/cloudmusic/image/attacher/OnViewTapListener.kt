package com.netease.cloudmusic.image.attacher

import android.view.View

/**
 * A single tap on an image view; x and y are where the tap landed.
 */
fun interface OnViewTapListener {
    fun onViewTap(view: View, x: Float, y: Float)
}
