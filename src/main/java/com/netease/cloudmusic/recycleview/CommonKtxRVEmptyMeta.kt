/*
 * Holds what an empty-list placeholder shows: an image given as a resource id or drawable, main
 * and small text, an optional button and link with click callbacks, plus padding and text color
 * that can be changed after construction.
 */
package com.netease.cloudmusic.recycleview

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.Keep

@Keep
open class CommonKtxRVEmptyMeta constructor(
    val drawableResId: Int,
    val emptyContent: String,
    val btnStr: String? = null,
    val btnStyle: Int?,
    val emptyDrawable: Drawable? = null,
    val isDarkMode: Boolean = false,
    val emptyTextViewColor: Int? = null,
    val drawableWrapContent: Boolean = false,
    val smallEmptyContent: String? = null,
    val btnClick: ((View) -> Unit)? = null,
    val linkStr: String? = null,
    @DrawableRes
    val linkDrawable: Int = 0,
    val linkClick: ((View) -> Unit)? = null,
) {
    var paddingTop = -1
    var paddingBottom = 0

    //文案颜色
    var emptyTextColor = 0

    /**
     * Prints only the resource id, text, button fields and emptyTextColor, leaving out drawables,
     * callbacks, link fields and padding.
     */
    override fun toString(): String {
        return "CommonKtxRVEmptyMeta(drawableResId=$drawableResId, emptyContent='$emptyContent', " +
                "btnStr=$btnStr, btnStyle=$btnStyle, emptyTextColor=$emptyTextColor)"
    }
}
