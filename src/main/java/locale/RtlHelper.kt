/*
 * Tells whether the default locale lays out right to left; the locale is read again on every call.
 */
package locale

import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat
import java.util.Locale

/**
 * Layout direction of the current locale.
 */
object RtlHelper {

    @JvmStatic
    fun isRtl(): Boolean {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL
    }
}
