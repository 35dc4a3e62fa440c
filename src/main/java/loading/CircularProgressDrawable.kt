/*
 * Draws a progress indicator: a ring when the inset bounds are square, a rounded bar otherwise. A
 * bounds change only marks the geometry dirty. The next draw insets the arc rectangle by half the
 * stroke width and rebuilds the sweep-gradient shader, then chooses the shape. Nothing is painted
 * while that rectangle is empty.
 */
package loading

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SweepGradient
import android.graphics.drawable.Drawable

/**
 * 功能描述：
 * 绘制圆环进度，宽高不等时绘制为圆角条
 *
 */
class CircularProgressDrawable(
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Created only on first use, which happens only when trackColor is not transparent.
     */
    private val trackPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
        }
    }

    private var trackColor = Color.TRANSPARENT
    private var startColor = Color.TRANSPARENT
    private var endColor = Color.TRANSPARENT
    private var gradientColors: IntArray? = null
    private var gradientPositions: FloatArray? = null
    /**
     * Set by onBoundsChange and cleared in updateArcBounds, so geometry and shader are rebuilt
     * once per bounds change rather than on every frame.
     */
    private var dirty = false
    private var startAngle = 0.0f
    private var sweepAngle = 360.0f
    private var useCenter = false
    private var alpha: Int = 255

    private val arcBounds = RectF()

    init {
        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.STROKE
    }

    private fun drawRing(canvas: Canvas, radius: Float) {
        canvas.save()
        // Turning by -90 degrees moves drawArc's zero angle from three o'clock to twelve; save and
        // restore keep the turn off later drawing.
        canvas.rotate(-90f, centerX, centerY)

        if (trackColor != Color.TRANSPARENT) {
            canvas.drawCircle(centerX, centerY, radius, trackPaint)
        }

        canvas.drawArc(arcBounds, startAngle, sweepAngle, useCenter, paint)
        canvas.restore()
    }

    private fun drawRoundedBar(canvas: Canvas) {
        val radius = arcBounds.height() * 0.5f
        // The bar uses the progress paint when it has a color or shader, otherwise the track
        // paint, otherwise nothing.
        val hasFill = paint.color != Color.TRANSPARENT || paint.shader != null
        if (hasFill) {
            canvas.drawRoundRect(arcBounds, radius, radius, paint)
        } else if (trackColor != Color.TRANSPARENT) {
            canvas.drawRoundRect(arcBounds, radius, radius, trackPaint)
        }
    }


    override fun setAlpha(alpha: Int) {
        if (alpha != this.alpha) {
            this.alpha = alpha
            paint.alpha = alpha
            invalidateSelf()
        }
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        dirty = true
    }

    override fun draw(canvas: Canvas) {
        if (!updateArcBounds()) return

        // This is an exact float comparison: 100x100 bounds with stroke 10 give a 90x90 rectangle
        // and a ring of radius 45, while 200x40 give 190x30 and a bar with corner radius 15.
        if (arcBounds.width() == arcBounds.height()) {
            drawRing(canvas, arcBounds.width() * 0.5f)
        } else {
            drawRoundedBar(canvas)
        }

    }

    private fun updateArcBounds(): Boolean {
        if (dirty) {
            dirty = false
            // The stroke straddles the path, so insetting by half its width keeps it inside the
            // bounds.
            val inset = if (paint.strokeWidth > 0) {
                paint.strokeWidth * 0.5f
            } else {
                0f
            }
            arcBounds.set(bounds)
            arcBounds.inset(inset, inset)

            updateShader(
                bounds.left + arcBounds.width() * 0.5f,
                bounds.top + arcBounds.height() * 0.5f
            )
        }
        return !arcBounds.isEmpty
    }

    private val centerX: Float
        get() = arcBounds.centerX()

    private val centerY: Float
        get() = arcBounds.centerY()

    private fun updateShader(centerX: Float, centerY: Float) {
        // startColor takes precedence over gradientColors; with neither, the shader is cleared and
        // the paint's own color is used.
        val shader = when {
            startColor != Color.TRANSPARENT ->
                SweepGradient(
                    centerX,
                    centerY,
                    startColor,
                    endColor
                )

            gradientColors != null ->
                SweepGradient(
                    centerX,
                    centerY,
                    gradientColors!!,
                    gradientPositions

                )

            else ->
                null
        }

        paint.shader = shader
    }
}
