/*
 * Data-binding adapters. One gives a view a tinted ripple background whose radius comes from the
 * bound value or from the view's layout size. The other sets a bundled font chosen by a number.
 */
@file:JvmName("ViewBindingAdaptersKt")

package app.bind

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.RippleDrawable
import android.view.View
import android.widget.TextView
import androidx.databinding.BindingAdapter
import app.util4.DisplayUtils
import app.util4.dpToPxInt
import kotlin.math.min

@BindingAdapter("iconRippleBackground")
fun applyRippleBackground(view: View, radius: Int) {
    val drawable = RippleDrawable(ColorStateList.valueOf(0x1A22252B), null, null)
    val params = view.layoutParams
    // A positive radius is read as dp. Otherwise the radius is half the smaller positive layout
    // dimension in pixels: an 80×120 px view gets 40. With one positive side it is half of that
    // side. With no positive size it is 20 dp, and with no layout params it is -1.
    val maxRipple = when {
        radius > 0 -> DisplayUtils.dpToPx(radius.toFloat())
        params != null -> {
            val h = params.height
            val w = params.width
            if (h > 0 && w > 0) min(h, w) / 2 else if (h > 0) h / 2 else if (w > 0) w / 2 else 20.dpToPxInt()
        }
        else -> -1
    }
    drawable.radius = maxRipple
    view.background = drawable
}

@BindingAdapter("setTypeface")
fun applyTypeface(tv: TextView, typeface: Int) {

    val assetAddr =  when (typeface) {
        1 -> "fonts/Montserrat-Regular.otf"
        2 -> "fonts/Montserrat-Medium.otf"
        3 -> "fonts/Montserrat-Bold.otf"
        4 -> "fonts/Montserrat-SemiBold.otf"
        else -> ""
    }
    // Numbers outside 1–4 map to the empty path and leave the current typeface unchanged.
    if (assetAddr.isNotEmpty()) {
        tv.typeface = Typeface.createFromAsset(tv.context.assets, assetAddr)
        tv.text = tv.text
    }
}
