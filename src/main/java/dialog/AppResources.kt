/*
 * Colour and drawable lookups through ContextCompat. The top-level functions use the
 * application-wide context from AppContext, and the extension uses its receiver context.
 */
package dialog

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.AppContext

/**
 * **描述：** App相关工具类
 */

fun getAppColor(@ColorRes color: Int): Int {
    return ContextCompat.getColor(AppContext.getContext(), color)
}

fun Context.getColor(@ColorRes color: Int): Int {
    return ContextCompat.getColor(this, color)
}

fun getAppDrawable(@DrawableRes drawable: Int): Drawable? {
    return ContextCompat.getDrawable(AppContext.getContext(), drawable)
}
