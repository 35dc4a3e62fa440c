/*
 * Draws a ring progress indicator: a full circle in secondColor under an arc in color whose sweep
 * follows the drawable level. onLevelChange turns the level into an angle and redraws.
 * onBoundsChange computes the stroke rectangle that draw uses. Set the intrinsic size before the
 * bounds change, because arcBounds is recomputed only there.
 */
package app.progress

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * 圆形进度 drawable, 按 level 绘制从顶部开始的圆弧
 */
open class ArcProgressDrawable(private val color: Int, private val secondColor: Int, private val mBorderWidth: Float) : Drawable() {
    /**
     * Level at which the arc is full; higher levels are clamped to 360 degrees.
     */
    private val maxLevel = 100
    private val arcBounds = RectF()
    private val paint = Paint()
    private var sweepAngle = 0F
    private var intrinsicHeight = 0
    private var intrinsicWidth = 0

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = mBorderWidth
    }

    fun setSweepAngle(sweepAngle: Float) {
        this.sweepAngle = sweepAngle
        invalidateSelf()
    }

    fun setIntrinsicHeight(intrinsicHeight: Int) {
        this.intrinsicHeight = intrinsicHeight
    }

    fun setIntrinsicWidth(intrinsicWidth: Int) {
        this.intrinsicWidth = intrinsicWidth
    }

    override fun draw(canvas: Canvas) {
        // 先画底色的整圆
        paint.color = secondColor
        // This full oval is the unfilled track that the progress arc covers.
        canvas.drawOval(arcBounds,paint)
        val token = sweepAngle
        // drawArc measures angles clockwise from 3 o'clock; with useCenter false only the arc's
        // stroke is drawn, not a pie slice.
        paint.color = color
        // 从270的位置(顶部)开始画进度圆弧
        canvas.drawArc(arcBounds, 270f, token, false, paint)
    }

    override fun getIntrinsicHeight(): Int {
        return intrinsicHeight
    }

    override fun getIntrinsicWidth(): Int {
        return intrinsicWidth
    }

    /**
     * Declared as translucent, since only the stroke is painted and the rest of the bounds stay
     * see-through.
     */
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // Centers an intrinsic-size circle only when the bounds are wider than it; otherwise the
        // ring fills the bounds. Each edge is inset by half the stroke so the stroke stays inside.
        // Example: bounds 0..100, intrinsic 60x60 and border 4 give left 20+2=22 and right
        // 22+60-4=78, and top and bottom the same.
        if (bounds.width() > intrinsicWidth && intrinsicWidth > 0) {
            arcBounds.left = bounds.left + (bounds.width() - intrinsicWidth) / 2 + mBorderWidth / 2
            arcBounds.top = bounds.top + (bounds.height() - intrinsicHeight) / 2 + mBorderWidth / 2
            arcBounds.right = arcBounds.left + intrinsicWidth - mBorderWidth
            arcBounds.bottom = arcBounds.top + intrinsicHeight - mBorderWidth
        } else {
            arcBounds.left = bounds.left + mBorderWidth / 2
            arcBounds.right = bounds.right - mBorderWidth / 2
            arcBounds.top = bounds.top + mBorderWidth / 2
            arcBounds.bottom = bounds.bottom - mBorderWidth / 2
        }
    }

    override fun onLevelChange(level: Int): Boolean {
        // Example: level 25 gives 25/100*360 = 90 degrees, a quarter ring; level 150 gives 540,
        // which is clamped to a full circle.
        var arc = (level.toFloat() / maxLevel) * 360
        if (arc >= 360F) {
            arc = 360F
        }
        setSweepAngle(arc)
        // setSweepAngle has already requested the redraw through invalidateSelf.
        return super.onLevelChange(level)
    }

    /**
     * Both the track and the arc use the one paint, so alpha and the color filter apply to both.
     */
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(cf: ColorFilter?) {
        paint.colorFilter = cf
    }
}
