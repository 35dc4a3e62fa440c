package app.ext

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import app.span.MarginDrawableSpan

/**
 * Spannable扩展工具类
 */

/**
 * 为文本设置带间距的DrawableSpan
 *
 * @param drawable 要显示的Drawable
 * @param drawableWidth Drawable的宽度
 * @param drawableHeight Drawable的高度
 * @param marginStart 左边距
 * @param marginEnd 右边距
 * @return 设置好Span的CharSequence
 */
fun CharSequence.setDrawableSpan(
    drawable: Drawable,
    drawableWidth: Int,
    drawableHeight: Int,
    marginStart: Int = 0,
    marginEnd: Int = 0
): CharSequence {
    // The bounds are set on the caller's drawable instance itself.
    drawable.setBounds(0, 0, drawableWidth, drawableHeight)

    val spannable = SpannableString(this)
    val drawableSpan = MarginDrawableSpan(drawable, marginStart, marginEnd)
    // The span covers the whole text, from 0 to length.
    spannable.setSpan(drawableSpan, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    return spannable
}
