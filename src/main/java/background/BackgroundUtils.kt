package background

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import app.ui.drawable.GradientBackgroundBuilder
import app.util4.DisplayUtils
import popup.style.PopupStyle

/**
 * Builds the sheet background of a plain PopupStyle: the bgColor gradient drawn above the tinted
 * color, both with the style's rounded corners.
 */
object BackgroundUtils {

    /**
     * The bgColor1..3 gradient at the style's angle and center; null when bgColor1 is unset (0).
     */
    fun createImageDrawable(style: PopupStyle): Drawable? {
        val radius = DisplayUtils.dpToPxFloat(style.bgRadius)
        val r = cornerRadii(style, radius)
        return GradientBackgroundBuilder(
            style.bgColor1, style.bgColor2, style.bgColor3,
            style.angle, style.center,
            r[0], r[1], r[3], r[2]
        ).build()
    }

    /**
     * Rounds the corners by bgRadius (dp). Bits of containerRectCorners (1 top-left, 2 top-right,
     * 4 bottom-right, 8 bottom-left) keep that corner square.
     */
    fun applyCornerRadii(style: PopupStyle, drawable: GradientDrawable) {
        val r = cornerRadii(style, DisplayUtils.dpToPxFloat(style.bgRadius))
        drawable.cornerRadii = floatArrayOf(r[0], r[0], r[1], r[1], r[2], r[2], r[3], r[3])
    }

    // Top-left, top-right, bottom-right, bottom-left.
    private fun cornerRadii(style: PopupStyle, radius: Float): FloatArray =
        FloatArray(4) { i -> if (style.containerRectCorners and (1 shl i) != 0) 0f else radius }
}
