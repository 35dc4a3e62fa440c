package theme

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

/**
 * Reads values of theme attributes from a context's current theme.
 */
object ThemeAttrs {

    /**
     * The color the context's theme gives attr: a color resource is looked up, a literal color is
     * returned as is. An attribute the theme does not set gives 0 (transparent).
     */
    @JvmStatic
    @ColorInt
    fun resolveColor(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) {
            return 0
        }
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }
}
