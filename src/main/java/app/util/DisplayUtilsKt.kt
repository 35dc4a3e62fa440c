/*
 * Unit helpers: byte counts to kilobytes or megabytes, dp to pixels with a context's display
 * metrics, and screen size from the app context.
 */
package app.util

import android.content.Context
import android.util.TypedValue
import app.AppContext

internal fun Int.toKilobytes(): Double = toDouble() / 1_024.0

internal fun Int.toMegabytes(): Double = toDouble() / (1_024.0 * 1_024.0)

/**
 * Dp转Px
 */
fun Float.dpToPx(context: Context): Int {
    val metrics = context.resources.displayMetrics
    // Adding 0.5 before truncating rounds to nearest: 1 dp at density 1.5 gives 1.5 + 0.5 = 2 px.
    return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, metrics) + 0.5f).toInt()
}

internal fun Int.dpToPx(context: Context): Int = this.toFloat().dpToPx(context)

/**
 * Unrounded variant for fractional pixel sizes.
 */
internal fun Float.dpToPxFloat(context: Context): Float {
    val metrics = context.resources.displayMetrics
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, metrics)
}

internal fun Int.dpToPxFloat(context: Context): Float = this.toFloat().dpToPxFloat(context)

internal fun screenHeight(): Int = AppContext.getInstance().resources.displayMetrics.heightPixels

internal fun screenWidth(): Int = AppContext.getInstance().resources.displayMetrics.widthPixels
