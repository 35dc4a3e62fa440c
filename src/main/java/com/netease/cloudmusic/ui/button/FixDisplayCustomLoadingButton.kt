/*
 * Sizes a loading button's horizontal padding so that its text, its left and right compound
 * drawables and the gaps beside them sit centred within a fixed width of fitWidth dp. Padding is
 * recomputed when the text, the compound drawables or either fixed padding changes, and
 * leftFixPadding and rightFixPadding are added on top of the shared centring padding.
 */
package com.netease.cloudmusic.ui.button

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import app.util4.DisplayUtils
import app.util4.setPaddingLeft
import app.util4.setPaddingRight

class FixDisplayCustomLoadingButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CustomLoadingButton(context, attrs) {

    var leftFixPadding :Int = 0
        set(value) {
            field = value
            refreshPadding()
        }
    var rightFixPadding :Int = 0
        set(value) {
            field = value
            refreshPadding()
        }
    /**
     * This value is read only during recomputation, so a new value takes effect at the next text,
     * drawable or fixed-padding change.
     */
    var fitWidth : Float = 0f

    private fun updatePadding() {
        // Example: a 200 px target, 80 px text, a 20 px left drawable, no right drawable, 8 px
        // drawable padding and 10 px fixed paddings give (200-80-20-10-10-8)/2 = 36, so the
        // padding is 46 px on each side.
        val textPadding = DisplayUtils.dpToPx(fitWidth) - paint.measureText(text.toString())
        val remainingWidth = textPadding - (compoundDrawables[0]?.intrinsicWidth ?: 0) - (compoundDrawables[2]?.intrinsicWidth ?: 0)
        val paddingHorizontal = ((remainingWidth - leftFixPadding - rightFixPadding - (if(compoundDrawables[0] != null) compoundDrawablePadding else 0) - (if(compoundDrawables[2] != null) compoundDrawablePadding else 0)) / 2).toInt()
        setPaddingLeft(paddingHorizontal + leftFixPadding)
        setPaddingRight(paddingHorizontal + rightFixPadding)
    }

    private fun refreshPadding() {
        updatePadding()
        invalidate()
    }

    override fun invalidateDrawable(drawable: Drawable) {
        invalidate()
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        updatePadding()
    }

    override fun setCompoundDrawablesDirect(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
        super.setCompoundDrawablesDirect(left, top, right, bottom)
        updatePadding()
    }

    companion object
}
