/*
 * Draws an honor badge: a remote image, shown over a translucent pill-shaped placeholder, with
 * optional white title text drawn on top. loadHonor sets the title and size, installs the
 * placeholder and starts the image load. When there is a title, the width comes from the measured
 * text. Without one, the width comes from the loaded image's aspect ratio at the fixed height,
 * capped at maxWidth. draw paints the image first and then the vertically centred title. Alpha and
 * color filter are forwarded to the image, the text paint and the callback.
 */
package com.netease.appcommon.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextPaint
import android.text.TextUtils
import android.util.Log
import app.util4.DisplayUtils
import loading.DrawableCallback
import loading.RemoteImageDrawable
import image.ImageLoadListener
import image.ImageRequest2 as ImageRequest

class HonorDrawable(context: Context, honor: CommonHonorMeta?, listener: ImageLoadListener?) :
    Drawable() {

    /**
     * Replaced only when loadHonor receives a non-null listener, so the constructor's listener
     * survives the init load.
     */
    var imageListener: ImageLoadListener? = listener
        private set

    /**
     * Installed on image in init, so the remote image reports to this drawable through it.
     */
    private val callback = DrawableCallback(this)
    private val image = RemoteImageDrawable()
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val paddingX = DisplayUtils.dpToPx(16f)
    private val spacing = DisplayUtils.dpToPx(3f)
    private var title: String? = null
    private val maxWidth = DisplayUtils.dpToPx(53f)
    private val defaultHeight = DisplayUtils.dpToPx(15f)
    /**
     * Both sizes are what getIntrinsicWidth/Height report, and they change as loadHonor and the
     * load result arrive.
     */
    private var currentWidth = maxWidth
    private var currentHeight = defaultHeight

    init {
        textPaint.color = Color.WHITE
        textPaint.textSize = DisplayUtils.dpToPx(8f).toFloat()
        image.setCallback(callback)
        // Passes a null listener so imageListener keeps the constructor value.
        honor?.run { loadHonor(context, honor, null) }
    }

    override fun draw(canvas: Canvas) {
        image.draw(canvas)
        title?.let {
            val height = textPaint.fontMetrics.run { bottom - top }
            // The baseline centres the text box in the intrinsic height, and top is negative. For
            // example, with height 45, font height 30 and top -24, y = 7.5 + 24 = 31.5.
            val y =
                (intrinsicHeight - height) / 2 - textPaint.fontMetrics.top
            canvas.drawText(it, paddingX.toFloat(), y, textPaint)
        }
    }

    fun loadHonor(context: Context, honor: CommonHonorMeta, listener: ImageLoadListener? = null): Unit {
        if (listener != null) {
            imageListener = listener
        }
        if (!TextUtils.isEmpty(honor.title)) {
            title = honor.title
            // The width is padding plus spacing plus text width and is not capped by maxWidth. For
            // example, 48 + 9 + 60 = 117 px at 3x density.
            currentWidth = paddingX + spacing + textPaint.measureText(title.orEmpty()).toInt()
            currentHeight = defaultHeight
            image.setBounds(0, 0, currentWidth, currentHeight)
        } else {
            title = null
        }
        val border = GradientDrawable()
        // The placeholder always spans maxWidth by defaultHeight, whatever the title width. The
        // half-height radius rounds the ends into a pill.
        border.setBounds(0, 0, maxWidth, defaultHeight)
        border.cornerRadius = (defaultHeight / 2).toFloat()
        border.setColor(0x33000000)
        image.setPlaceholder(border)
        // With no URL nothing is loaded, and the listener gets a success with null request and
        // drawable.
        if (TextUtils.isEmpty(honor.honorUrl)) {
            imageListener?.onLoadSuccess(null, null)
            return
        }
        image.loadImage(
            context,
            honor.honorUrl,
            null,
            !TextUtils.isEmpty(honor.title),
            object : ImageLoadListener {
                override fun onLoadFailed(request: ImageRequest?, throwable: Throwable?) {
                    Log.e("HonorDrawable", "onLoadFailed " + honor.honorUrl)
                    imageListener?.onLoadFailed(request, throwable)
                }

                override fun isReusable(): Boolean = true

                override fun onLoadSuccess(
                    request: ImageRequest?,
                    drawable: Drawable?
                ) {
                    // Untitled badges take their width from the image. For example, a 120x40 image
                    // at height 45 gives w = 120*45/40 = 135, using integer division, then it is
                    // capped at maxWidth. A zero height keeps the previous width.
                    if (TextUtils.isEmpty(honor.title)) {
                        var w = drawable?.intrinsicWidth ?: 0
                        var h = drawable?.intrinsicHeight ?: 0
                        if (h > 0) {
                            w = (w * currentHeight) / h
                            currentWidth = w
                        }
                        if (currentWidth > maxWidth) {
                            currentWidth = maxWidth
                        }
                        image.setBounds(0, 0, currentWidth, currentHeight)
                        Log.e(
                            "HonorDrawable",
                            "onLoadSuccess " + honor.honorUrl + " w=" + currentWidth + " h=" + currentHeight
                        )
                    } else {
                        Log.e(
                            "HonorDrawable",
                            "onLoadSuccess else " + honor.honorUrl + " w=" + drawable?.intrinsicWidth + " h=" + drawable?.intrinsicHeight
                        )
                    }
                    // Reports this composite drawable, not the loaded bitmap drawable.
                    imageListener?.onLoadSuccess(request, this@HonorDrawable)
                    invalidateSelf()
                }

                override fun getContext(): Context = context
            })
        // Redraws right away so the new bounds and placeholder show before the load finishes.
        invalidateSelf()
        return
    }

    override fun getIntrinsicHeight(): Int {
        return currentHeight
    }

    override fun getIntrinsicWidth(): Int {
        return currentWidth
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setAlpha(alpha: Int) {
        image.alpha = alpha
        textPaint.alpha = alpha
        callback.setAlpha(alpha)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        image.colorFilter = colorFilter
        textPaint.colorFilter = colorFilter
        callback.setColorFilter(colorFilter)
    }
}
