/*
 * Draws a rounded track, a marker circle, and a filled bar whose right edge follows progress.
 * Progress is animated linearly from 0 to 1 over duration milliseconds by a ValueAnimator that is
 * created on first use. Each animator update writes progress, and its setter invalidates only when
 * the value changes, which triggers draw again. start and stop only drive the animator; the owner
 * calls them from its status observer.
 */
package voicerecord

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator
import app.R
import kotlin.math.max

/**
 * 录音进度条，进度在 duration 内线性增长
 */
class RecordProgressDrawable(context: Context, private val duration: Long = 20000) : Drawable() {
  private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
  private val trackColor = context.resources.getColor(R.color.ne_divider_color_242_242_242)
  private val fillColor = context.resources.getColor(R.color.ne_bkg)
  private val thumbColor = context.resources.getColor(R.color.ne_bkg)

  /**
   * Ranges from 0 to 1 and gives the fraction of the width filled.
   */
  private var progress = 0f
    set(value) {
      if (field != value) {
        field = value
        invalidateSelf()
      }
    }

  /**
   * Built on first start() or stop(), so a stop() before any start() also creates it.
   */
  private val animator by lazy {
    ValueAnimator.ofFloat(0f, 1f).apply {
      duration = this@RecordProgressDrawable.duration
      interpolator = LinearInterpolator()
      addUpdateListener { animation -> progress = animation.animatedValue as Float }
    }
  }

  override fun draw(canvas: Canvas) {
    val width = bounds.width().toFloat()
    val height = bounds.height().toFloat()
    // Half the height is used both as the corner radius and as the circle radius, so the ends are
    // semicircles; for example, height 40 gives radius 20.
    val cxy = height * 0.5f
    val currentX = width * progress
    paint.color = trackColor
    canvas.drawRoundRect(0f, 0f, width, height, cxy, cxy, paint)

    paint.color = thumbColor
    // The marker sits at the fixed fraction 5000/duration of the width, shifted left by the
    // radius. With width 300 and the default duration of 20000, its center is 75 − 20 = 55.
    canvas.drawCircle(width * 5000f / duration - cxy, cxy, cxy, paint)

    // The paint still holds thumbColor here. At progress 0 this bar has zero width.
    canvas.drawRoundRect(0f, 0f, currentX, height, cxy, cxy, paint)
    paint.color = fillColor
    // The center is clamped to at least the radius. For example, width 300, progress 0.1 and
    // radius 20 give currentX 30, and the center is max(20, 10) = 20.
    canvas.drawCircle(max(cxy, currentX - cxy), cxy, cxy, paint)
  }

  fun start() {
    animator.start()
  }

  fun stop() {
    animator.cancel()
  }

  override fun setAlpha(alpha: Int) {
    paint.alpha = alpha
  }

  override fun setColorFilter(colorFilter: ColorFilter?) {
    paint.colorFilter = colorFilter
  }

  override fun getOpacity(): Int {
    return PixelFormat.UNKNOWN
  }

}
