/*
 * Builds a background drawable from line and colour settings, and returns null when there is
 * neither a bottom line nor any background colour.
 */
package loading

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import app.util4.ColorStateListUtils

fun createDrawable(
    context: Context, linePaddingLeft: Float, lineColor: Int, lineWidth: Float,
    backgroundColor: Int, pressedBackgroundColor: Int, rippleColor: Int, rippleMask: Int, radius: Float
): Drawable? {
    var drawable: Drawable? = null
    // Null comes back only when the padding is negative and both background colours are 0, e.g.
    // padding -1 with colours 0 and 0.
    if (linePaddingLeft >= 0 || backgroundColor != 0 || pressedBackgroundColor != 0) {
        val normal = LineDrawable(linePaddingLeft, lineColor, lineWidth, backgroundColor, radius)
        // With no pressed colour there are no states to handle, so the plain LineDrawable is
        // returned and rippleColor and rippleMask are ignored.
        if (pressedBackgroundColor == 0) {
            drawable = normal
        } else {
            val pressed = LineDrawable(linePaddingLeft, lineColor, lineWidth, pressedBackgroundColor, radius)
            drawable = ColorStateListUtils.createButtonStateDrawable(context, normal, pressed, null, null)
            if (rippleColor != 0) {
                val drawableColorList = ColorStateList.valueOf(rippleColor)
                // The ripple takes the state drawable as its content, and the ColorDrawable made
                // from rippleMask is its mask.
                drawable = RippleDrawable(drawableColorList, drawable, ColorDrawable(rippleMask))
            }
        }
    }
    return drawable
}
