/*
 * Builds the bubble's Path once, when the drawable is constructed, from the builder's settings,
 * and fills that same path on every draw with one Paint. The builder only collects values. build
 * passes it to the private constructor, which copies the rect, so later changes to the builder or
 * its rect do not reach a built drawable. setAlpha and setColorFilter change the paint and request
 * a redraw. The path itself never changes and does not follow the drawable's bounds.
 */
package loading

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * A speech bubble: a rounded rectangle over rect with an arrow of arrowWidth x arrowHeight hanging
 * below its bottom edge (the bubble body ends arrowHeight above rect's bottom). The arrow is
 * centred at arrowCenter when that is set, else it starts arrowPosition from the left edge.
 * Filled with the config's colour; shadowEnabled adds a soft shadow under it.
 */
class BubbleDrawable private constructor(builder: BubbleDrawableBuilder) : Drawable() {

    class BubbleConfig(val color: Int = Color.WHITE)

    enum class FillType { COLOR }

    private val rect = RectF(builder.rect)
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = builder.config.color
        // The shadow has a blur radius of 4 and is shifted 2 down.
        if (builder.shadowEnabled) setShadowLayer(4f, 0f, 2f, 0x33000000)
    }

    init {
        // The body stops arrowHeight above rect's bottom to leave room for the arrow; with a rect
        // bottom of 100 and arrowHeight 12, the body ends at 88.
        val body = RectF(rect.left, rect.top, rect.right, rect.bottom - builder.arrowHeight)
        val radius = builder.cornerRadius.toFloat()
        path.addRoundRect(body, radius, radius, Path.Direction.CW)
        // The arrow is added only when both of its sizes are positive; otherwise the bubble is
        // just the rounded body.
        if (builder.arrowWidth > 0 && builder.arrowHeight > 0) {
            // The test is > 0, so an arrowCenter of 0 falls back to arrowPosition. With left 10,
            // arrowCenter 50 and arrowWidth 20, start is 10 + 50 - 10 = 50, the tip sits at 60 and
            // the base ends at 70.
            val start = if (builder.arrowCenter > 0) rect.left + builder.arrowCenter - builder.arrowWidth / 2
            else rect.left + builder.arrowPosition
            path.moveTo(start, body.bottom)
            // The tip reaches rect's bottom, arrowHeight below the body's bottom edge.
            path.lineTo(start + builder.arrowWidth / 2, rect.bottom)
            path.lineTo(start + builder.arrowWidth, body.bottom)
            path.close()
        }
    }

    override fun draw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Drawable")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    class BubbleDrawableBuilder {
        internal var rect = RectF()
        internal var config = BubbleConfig()
        internal var fillType = FillType.COLOR
        internal var arrowWidth = 0f
        internal var arrowHeight = 0f
        internal var arrowPosition = 0f
        internal var arrowCenter = 0f
        internal var cornerRadius = 0
        internal var shadowEnabled = false

        fun rect(rect: RectF) = apply { this.rect = rect }
        fun bubbleConfig(config: BubbleConfig) = apply { this.config = config }
        fun fillType(fillType: FillType) = apply { this.fillType = fillType }
        fun arrowWidth(width: Float) = apply { arrowWidth = width }
        fun arrowHeight(height: Float) = apply { arrowHeight = height }
        fun arrowPosition(position: Float) = apply { arrowPosition = position }
        fun arrowCenter(center: Float) = apply { arrowCenter = center }
        fun cornerRadius(radius: Int) = apply { cornerRadius = radius }
        fun shadowEnabled(enabled: Boolean) = apply { shadowEnabled = enabled }
        fun build() = BubbleDrawable(this)
    }
}
