package app.util4

import android.content.Context

/**
 * Function forms of the dp conversions in ViewKt2, against the app's display metrics. Results are
 * rounded half up, as Float.dpToPx does.
 */
fun dpToPx(dp: Float): Int = dp.dpToPx()

fun dpToPxInt(dp: Int): Int = dp.dpToPxInt()

@JvmName("intDpToPx")
fun Int.dpToPx(): Int = toFloat().dpToPx()

fun dpToPx(dp: Int): Int = dp.toFloat().dpToPx()

/**
 * Against the given context's display metrics instead of the app's.
 */
fun dpToPx(dp: Int, context: Context): Int = (dpToPxFloat(dp, context) + 0.5f).toInt()

fun dpToPxFloat(dp: Int, context: Context): Float = dp * context.resources.displayMetrics.density

/**
 * Pixel size of this many dp.
 */
val Int.dp: Int get() = dpToPxInt()

val Float.dp: Int get() = dpToPx()

/**
 * Unrounded pixel size of this many dp.
 */
val Int.dpFloat: Float get() = dpToPxFloatInt()
