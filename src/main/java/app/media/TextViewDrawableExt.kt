/*
 * Sets or clears the end compound drawable at its intrinsic size; the start, top and bottom
 * drawables are always cleared.
 */
package app.media

import android.widget.TextView
import androidx.core.content.ContextCompat

fun TextView.setDrawableResource(drawableRes: Int?) {
    setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, if (drawableRes != null) {
        ContextCompat.getDrawable(context, drawableRes)
    } else {
        null
    }, null)
}
