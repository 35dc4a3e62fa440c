/*
 * Null-tolerant string helpers: image URLs are resized only when present, and resource lookups
 * throw in debuggable builds but return an empty string otherwise.
 */
package app.ext

import androidx.annotation.StringRes
import app.util4.AppUtils
import app.util4.ImageUrlUtils
import app.AppContext

/**
 * 获取调整后的图片URL
 * @param width 目标宽度
 * @param height 目标高度
 * @return 调整后的URL，如果原URL为空则返回空字符串
 */
fun String?.getResizedImageUrl(width: Int, height: Int): String {
    // Null or empty input returns an empty string without calling ImageUrlUtils.
    return if (this.isNullOrEmpty()) "" else ImageUrlUtils.resizeThumbnail(this, width, height)
}

fun getStringSafe(@StringRes resId: Int): String {
    return if (AppUtils.isDebuggable()) {
        AppContext.getInstance().getString(resId)
    } else {
        try {
            AppContext.getInstance().getString(resId)
        } catch (e: Exception) {
            ""
        }
    }
}

fun formatStringSafe(resId: Int, vararg args: Any): String {
    return if (AppUtils.isDebuggable()) {
        AppContext.getInstance().getString(resId, *args)
    } else {
        // Any exception from the lookup, such as a missing resource or bad format arguments,
        // yields an empty string.
        try {
            AppContext.getInstance().getString(resId, *args)
        } catch (e: Exception) {
            ""
        }
    }
}

fun CharSequence?.isNotNullOrEmpty() = !isNullOrEmpty()
