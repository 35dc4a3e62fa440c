/*
 * Draws a level badge: a background icon chosen by level range, with the level's digits drawn over
 * it. updateLevel swaps the background only when the range's icon id changes, rebuilds the digit
 * row each time it gets past its first check, and then invalidates. draw paints the background
 * first, then the digits at a 17dp left offset, centered vertically. Intrinsic size comes from the
 * background alone and is 0 until one is loaded.
 */
package ui.drawable2

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import app.util4.DisplayUtils

class BatteryDrawable(context: Context, level: Int) : Drawable() {

    private var iconRes = 0
    private var levelDrawable: Drawable? = null
    private var digitsDrawable: Drawable? = null
    private var level: Int = -1

    private var digitX = DisplayUtils.dpToPxFloat(17f)

    init {
        updateLevel(context, level)
    }

    fun updateLevel(context: Context, level: Int) {
        // Returns without any work when the requested level equals the stored level field.
        if (this.level == level) {
            return
        }

        var icon = iconForLevel(level)
        // A zero id keeps the previous background, and an unchanged id avoids loading the same
        // drawable again.
        if (icon != iconRes && icon != 0) {
            iconRes = icon
            levelDrawable = context.getDrawable(icon)
            // bounds follow the newly loaded background
            levelDrawable?.setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }

        digitX = DisplayUtils.dpToPxFloat(17f)

        digitsDrawable = buildLevelDrawable(context, level)
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        levelDrawable?.draw(canvas)
        val baseHeight = intrinsicHeight
        digitsDrawable?.run {
            // digits are vertically centered on the background
            val dx = digitX
            // For example, a 48px-high background with 30px-high digits gives dy = 9.
            val dy = (baseHeight - intrinsicHeight) / 2f
            canvas.save()
            canvas.translate(dx, dy)
            draw(canvas)
            canvas.restore()
        }
    }

    override fun getIntrinsicHeight(): Int {
        return levelDrawable?.intrinsicHeight ?: 0
    }

    override fun getIntrinsicWidth(): Int {
        return levelDrawable?.intrinsicWidth ?: 0
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Alpha and color filter are forwarded to both child drawables; when neither is loaded these
     * calls do nothing.
     */
    override fun setAlpha(alpha: Int) {
        levelDrawable?.setAlpha(alpha)
        digitsDrawable?.setAlpha(alpha)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        levelDrawable?.setColorFilter(colorFilter)
        digitsDrawable?.setColorFilter(colorFilter)
    }
}
