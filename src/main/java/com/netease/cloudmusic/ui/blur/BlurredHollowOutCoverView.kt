/*
 * Draws a panel whose height follows its width, showing another view (set through setBlurredView)
 * blurred in the background and sharp inside a rounded window, with corner brackets and edge lines
 * on top. On each draw, ensureBuffers first creates a fifth-scale bitmap for the blur source and a
 * full-size bitmap for the sharp copy, sized from the source view. drawBlurredBackground renders
 * the source small, blurs it and scales it back by 5 under a color wash. drawHollowOut then
 * renders the source at full size and keeps only the pixels inside a rounded-rectangle mask, and
 * drawFrame strokes the outline last.
 */
package com.netease.cloudmusic.ui.blur

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable
import android.view.View
import ui.effects.BlurDrawable

class BlurredHollowOutCoverView(context: Context?) : View(context) {
    /**
     * Source view that is copied; while it is null, onDraw stops right after super.onDraw.
     */
    private var blurredView: View? = null

    private val scrimPaint =
        Paint().apply {
            color = 436207616
        }
    /**
     * Draws the mask normally, then the sharp copy with xfermode SRC_IN, so only pixels over the
     * opaque mask survive.
     */
    private var maskPaint = Paint()
    private var xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    private var roundRectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.TRANSPARENT
    }
    private val strokePaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.SQUARE
    }

    /**
     * The blur source is a fifth-scale copy filled through a canvas pre-scaled by 1/5, while the
     * mask bitmap holds a full-size copy.
     */
    private var blurSourceBitmap: Bitmap? = null
    private var blurSourceCanvas: Canvas? = null
    private var maskBitmap: Bitmap? = null
    private var maskCanvas: Canvas? = null

    // Cuts out the part of the blurred view's bitmap that lies under this view.
    private fun cropToBlurredView(needCrop: Bitmap): Bitmap {
        val clearArea = blurredView ?: return needCrop
        val dstBitmap = needCrop
        // Offsets of this view inside the source; a negative one becomes the overhang gapX or
        // gapBottom and the crop starts at 0, so at x -20 against a source at 0 the crop is 20 px
        // narrower.
        var startX = x - clearArea.x
        var endY = y - clearArea.y
        var gapX = 0f
        var gapBottom: Float
        if (startX < 0f) {
            gapX = -startX
            startX = 0f
        }
        if (endY < 0f) {
            gapBottom = -endY
            endY = 0f
        } else {
            gapBottom = 0f
        }
        // Bitmap.createBitmap throws IllegalArgumentException for a region outside the source, so
        // the whole bitmap is returned instead; width 300 at startX 100 over a 360 px bitmap gives
        // 400 > 360.
        if (height + endY - gapBottom > dstBitmap.height || width + startX - gapX > dstBitmap.width) {
            return dstBitmap
        }
        if (dstBitmap.isRecycled) {
            return dstBitmap
        }
        val croppedBitmap = Bitmap.createBitmap(
            dstBitmap,
            startX.toInt(),
            endY.toInt(),
            (width - gapX).toInt(),
            (height - gapBottom).toInt()
        )
        val canvas = Canvas(croppedBitmap)
        canvas.save()
        canvas.translate(x - x, y - y)
        canvas.drawRect(gapX, gapBottom, width.toFloat(), height.toFloat(), clearPaint)
        canvas.restore()
        return croppedBitmap
    }

    private fun drawBlurredBackground(canvas: Canvas) {
        val clearArea = blurredView ?: return
        val bg = clearArea.background
        // The buffer is reused, so each frame restarts it from the source's flat background color,
        // or transparent for any other background.
        if (bg is ColorDrawable) {
            blurSourceBitmap?.eraseColor(bg.color)
        } else {
            blurSourceBitmap?.eraseColor(0)
        }
        blurSourceCanvas?.let { c ->
            clearArea.draw(c)
        }
        blurSourceBitmap?.let { inputBitmap ->
            val blurred = BlurDrawable.blur(inputBitmap)
            canvas.save()
            // Moves to the source's position and scales by 5 to undo the reduction; integer
            // division can leave it up to 4 px short, as 1083 px becomes 216 and returns as 1080.
            canvas.translate(clearArea.x - x, clearArea.y - y)
            // The blur source was drawn at a fifth of the size.
            val scale = 5f
            canvas.scale(scale, scale)
            canvas.drawBitmap(blurred, 0f, 0f, null)
            // drawColor ignores the translate and scale and washes the whole clip.
            canvas.drawColor(436207616)
            canvas.restore()
        }
    }

    private fun drawFrame(canvas: Canvas) {

        strokePaint.strokeWidth = width * 0.008f
        // Both are set on every call because the shared paint ends the previous call with the
        // edge-line color.
        strokePaint.color = -838860801
        val cornerX = width * 0.896f
        val cornerY = height * 0.7493334f
        val ovalWidth = width * 0.024f * 2

        // Each pass draws one bracket, a quarter arc plus two short lines; passes 0 and 2 turn
        // about the view centre, passes 1 and 3 about the bracket point, then shift along the
        // rotated axes.
        for (quarter in 0 until 4) {
            canvas.save()
            when (quarter) {
                1 -> {
                    canvas.rotate(quarter * 90f, cornerX, cornerY)
                    canvas.translate(0f, width * 0.792f)
                }

                3 -> {
                    canvas.rotate(quarter * 90f, cornerX, cornerY)
                    canvas.translate(width * 0.49866667f, 0f)
                }

                else -> {
                    canvas.rotate(quarter * 90f, width / 2f, height / 2f)
                }
            }

            canvas.drawArc(cornerX, cornerY, cornerX + ovalWidth, cornerY + ovalWidth, 0f, 90f, false, strokePaint)
            canvas.drawLine(cornerX, cornerY + ovalWidth, cornerX + ovalWidth / 2 - width * 0.008f, cornerY + ovalWidth, strokePaint)
            canvas.drawLine(cornerX + ovalWidth, cornerY, cornerX + ovalWidth, cornerY + ovalWidth / 2 - width * 0.008f, strokePaint)
            canvas.restore()
        }

        // At 750 by 750, left is 42, top 152, and the vertical edges run from 194 to 568, starting
        // one arc plus one stroke width past the inset.
        val left = width * 0.055999998f
        val right = width * 0.944f
        val top = width * 0.20266667f
        val bottom = height - top
        val verticalLength = height - width * 0.5013333f
        val horizontalLength = width * 0.77599996f

        strokePaint.color = 452984831
        canvas.drawLine(left, top + ovalWidth + width * 0.008f, left, top + ovalWidth + width * 0.008f + verticalLength, strokePaint)
        canvas.drawLine(right, top + ovalWidth + width * 0.008f, right, top + ovalWidth + width * 0.008f + verticalLength, strokePaint)
        canvas.drawLine(left + ovalWidth + width * 0.008f, top, left + ovalWidth + width * 0.008f + horizontalLength, top, strokePaint)
        canvas.drawLine(left + ovalWidth + width * 0.008f, bottom, left + ovalWidth + width * 0.008f + horizontalLength, bottom, strokePaint)
    }

    private fun createRoundRectMask(): Bitmap {
        val widthFloat = width.toFloat()
        // A view-sized bitmap; at 750 px the rectangle spans (45, 155) to (705, 595) with 18 px
        // corners.
        val roundRectMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(roundRectMask)

        val radius = widthFloat * 0.024f
        val horizontalInset = widthFloat * 0.06f
        val heightFloat = height.toFloat()
        val verticalInset = widthFloat * 0.20666666f
        canvas.drawRoundRect(horizontalInset, verticalInset, widthFloat - horizontalInset, heightFloat - verticalInset, radius, radius, roundRectPaint)

        return roundRectMask
    }

    private fun drawHollowOut(canvas: Canvas, originBitmap: Bitmap) {
        // The mask bitmap is reused across frames, so it is cleared before the source is redrawn
        // into it.
        maskCanvas?.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR)
        maskCanvas?.let { c ->
            blurredView?.draw(c)
        }
        maskPaint.isFilterBitmap = false
        maskPaint.style = Paint.Style.FILL
        // The offscreen layer makes SRC_IN act on the mask alone, not on the blurred background
        // already on the canvas.
        val save = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        canvas.drawBitmap(createRoundRectMask(), 0f, 0f, maskPaint)
        maskPaint.xfermode = xfermode
        // Placed to match the crop: a source starting right of or below this view shifts the copy
        // in by that amount, otherwise it sits at 0.
        canvas.drawBitmap(cropToBlurredView(originBitmap), maxOf(0f, (blurredView?.x ?: x) - x), maxOf(0f, (blurredView?.y ?: y) - y), maskPaint)
        // Without this reset, the next frame's mask would draw with SRC_IN onto an empty layer and
        // show nothing.
        maskPaint.xfermode = null
        canvas.restoreToCount(save)
    }

    private fun ensureBuffers(): Boolean {
        val area = blurredView ?: return false
        val areaWidth = area.width
        val areaHeight = area.height
        // Below 5 px a fifth-scale side would be 0, which createBitmap rejects.
        if (blurSourceCanvas == null && (areaWidth < 5 || areaHeight < 5)) return false

        // Once blurSourceCanvas exists, later calls return true at once, so the buffers keep their
        // first size even if the source changes size.
        if (blurSourceCanvas == null) {
            if (maskBitmap == null) {
                val bmp = Bitmap.createBitmap(areaWidth, areaHeight, Bitmap.Config.ARGB_8888)
                maskBitmap = bmp
                maskCanvas = Canvas(bmp)
            }
            if (blurSourceBitmap == null) {
                // Integer division turns 1080x1920 into 216x384. Below 5 px on either side,
                // the buffers are not created yet.
                val bmp = Bitmap.createBitmap(areaWidth / 5, areaHeight / 5, Bitmap.Config.ARGB_8888)
                blurSourceBitmap = bmp
                val scaledCanvas = Canvas(bmp)
                scaledCanvas.scale(1f / 5f, 1f / 5f)
                blurSourceCanvas = scaledCanvas
            }
            if (maskBitmap == null || blurSourceBitmap == null) {
                return false
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!ensureBuffers()) return
        // Order matters: blur first, sharp window over it, frame on top.
        drawBlurredBackground(canvas)
        maskBitmap?.let {
            drawHollowOut(canvas, it)
        }
        drawFrame(canvas)
    }

    // Height follows the measured width.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val mode = MeasureSpec.getMode(widthMeasureSpec)
        val size = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(size, mode), (size * 1.0f).toInt())
    }


    /**
     * Does not invalidate; the new source shows from the next draw, in any buffers already sized
     * for an earlier source.
     */
    fun setBlurredView(blurredView: View) {
        this.blurredView = blurredView
    }

    companion object
}
