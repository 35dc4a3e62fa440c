package com.netease.cloudmusic.image.attacher

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Full-screen image view of the image browser. It reports single taps to an OnViewTapListener and
 * fits the image to the view once its decoded size is known.
 */
open class NeteaseMusicScaledDraweeView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SimpleDraweeView(context, attrs) {

    /**
     * On when dragging the image closes the page; a tap then leaves the page open.
     */
    var enableScrollClose: Boolean = false

    /**
     * Lets an image smaller than the view be scaled up to fill it (the page currently shown).
     */
    private var minToBigEnable = false

    private var imageWidth = 0
    private var imageHeight = 0

    private var onViewTapListener: OnViewTapListener? = null

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val listener = onViewTapListener ?: return false
            listener.onViewTap(this@NeteaseMusicScaledDraweeView2, e.x, e.y)
            return true
        }
    })

    fun setOnViewTapListener(listener: OnViewTapListener?) {
        onViewTapListener = listener
    }

    fun getOnViewTapListener(): OnViewTapListener? = onViewTapListener

    fun setMinToBigEnable(enable: Boolean) {
        minToBigEnable = enable
    }

    /**
     * The size of the image that was set. An image smaller than the view is scaled up to fit only
     * with minToBigEnable on; otherwise it keeps its own size, centred.
     */
    fun setImageSize(width: Int, height: Int) {
        imageWidth = width
        imageHeight = height
        val smaller = width in 1 until this.width && height in 1 until this.height
        hierarchy?.actualImageScaleType = if (smaller && !minToBigEnable) {
            ScalingUtils.ScaleType.CENTER_INSIDE
        } else {
            ScalingUtils.ScaleType.FIT_CENTER
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (tapDetector.onTouchEvent(event)) return true
        return super.onTouchEvent(event)
    }
}
