/*
 * Draws an optional rounded-rectangle fill and an optional bottom line, with both colours scaled
 * by the alpha given to setAlpha. The five constructor values never change after construction. The
 * getters expose them, and the constant state copies them into new instances. Fill and line share
 * one Paint, so draw sets colour, alpha and style again before each shape.
 */
package loading

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class LineDrawable(
    private val linePaddingLeft: Float,
    private val lineColor: Int,
    private val lineWidth: Float,
    private val backgroundColor: Int,
    private val radius: Float
) : Drawable() {

    /**
     * One Paint serves both shapes, and draw sets it up again for each one.
     */
    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * A 0 to 255 factor applied to each colour's own alpha in draw; 255 leaves the colours
     * unchanged.
     */
    private var drawAlpha = 255
    /**
     * Created on first request and then reused.
     */
    private var constantState: LineDrawableState? = null

    fun getBackgroundColor(): Int {
        return backgroundColor
    }

    fun getLineColor(): Int {
        return lineColor
    }

    fun getLinePaddingLeft(): Float {
        return linePaddingLeft
    }

    fun getLineWidth(): Float {
        return lineWidth
    }

    override fun draw(canvas: Canvas) {
        var backgroundColor = backgroundColor
        if (backgroundColor != 0) {
            paint.color = backgroundColor
            // The top byte of the colour is scaled by drawAlpha, e.g. colour alpha 128 with
            // drawAlpha 128 gives 128*128/255 = 64. This line must come after paint.color, because
            // setting the colour also sets alpha.
            paint.alpha = (backgroundColor ushr 24) * drawAlpha / 255
            paint.style = Paint.Style.FILL
            // The fill always starts at (0, 0) and uses only the size of the bounds.
            canvas.drawRoundRect(0f, 0f, bounds.width().toFloat(), bounds.height().toFloat(), radius, radius, paint)
        }
        // A negative padding disables the bottom line
        if (linePaddingLeft >= 0f) {
            paint.color = lineColor
            paint.alpha = (lineColor ushr 24) * drawAlpha / 255
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = lineWidth
            // The line runs from linePaddingLeft to the right edge, half a pixel above the bottom,
            // e.g. at y 47.5 for a height of 48.
            canvas.drawLine(
                linePaddingLeft,
                bounds.height() - 0.5f,
                bounds.width().toFloat(),
                bounds.height() - 0.5f,
                paint
            )
        }
    }

    fun getRadius(): Float {
        return radius
    }

    /**
     * The first call creates the state, and later calls return the same object.
     */
    override fun getConstantState(): ConstantState {
        if (constantState == null) {
            constantState = LineDrawableState()
        }
        return constantState!!
    }

    override fun setAlpha(alpha: Int) {
        drawAlpha = alpha
        // Draw recomputes paint alpha from each colour, so drawAlpha is the value that actually
        // takes effect.
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // Draw never resets the filter, so it applies to both the fill and the line.
        paint.colorFilter = colorFilter
    }

    /**
     * Returns UNKNOWN rather than working out opacity from the colours and the radius.
     */
    override fun getOpacity(): Int {
        return PixelFormat.UNKNOWN
    }

    inner class LineDrawableState : ConstantState() {
        override fun getChangingConfigurations(): Int {
            return 0
        }

        /**
         * The copy gets the same five values but starts with full alpha and no colour filter.
         */
        override fun newDrawable(): Drawable {
            return LineDrawable(linePaddingLeft, lineColor, lineWidth, backgroundColor, radius)
        }
    }
}
