/*
 * Kotlin extensions that delegate color and drawable lookups to ContextCompat and ResourcesCompat,
 * plus a capitalize that accepts null.
 */
package app.util4

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

fun Context.getContextColor(@ColorRes id: Int): Int {
    return ContextCompat.getColor(this, id)
}

fun Resources.getResourceColor(@ColorRes id: Int, theme: Resources.Theme? = null): Int {
    return ResourcesCompat.getColor(this, id, theme)
}

fun Resources.getResourceDrawable(@DrawableRes id: Int, theme: Resources.Theme? = null): Drawable? {
    return ResourcesCompat.getDrawable(this, id, theme)
}

/**
 * Null and empty strings come back unchanged. "hello" becomes "Hello", while "Hello" or "1abc"
 * return the same instance because their first character is not lowercase.
 */
fun String?.capitalize(): String? {
    if (this == null || this.isEmpty()) {
        return this
    }
    val first = this[0]
    return if (first.isLowerCase()) first.uppercaseChar() + substring(1) else this
}
