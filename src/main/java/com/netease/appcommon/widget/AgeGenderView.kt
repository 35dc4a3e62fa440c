/*
 * Shows an age computed from a birth timestamp as a small rounded badge, with an icon and
 * background color chosen by gender. All styling is applied in setAgeGender, so the view looks
 * like a plain text view until that method is called.
 */
package com.netease.appcommon.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.dimen.CornerRadii
import app.dimen.SolidColor
import app.media.TimeUtils
import app.util4.dpToPxInt
import app.util4.setLeftDrawable
import dialog.getAppDrawable
import res.ColorRes2
import res.DrawableIds

class AgeGenderView(context: Context, attributeSet: AttributeSet) :
    AppCompatTextView(context, attributeSet) {

    /**
     * Each call reapplies the whole style, so calling it again with another gender or birth value
     * fully restyles the badge.
     */
    fun setAgeGender(isMale: Boolean, birth: Long) {
        val id = if (isMale) DrawableIds.ic_age_male else DrawableIds.ic_age_female
        // Both branches build the same 3f-corner solid shape and differ only in color.
        val bg = if (isMale) {
            with(SolidColor.SolidColorFactory) {
                of(ContextCompat.getColor(context, ColorRes2.age_male_bg)).withCorner(
                    CornerRadii.only(3f)
                )
            }.build()
        } else {
            with(SolidColor.SolidColorFactory) {
                of(ContextCompat.getColor(context, ColorRes2.age_female_bg)).withCorner(
                    CornerRadii.only(3f)
                )
            }.build()
        }

        // The age is worked out by TimeUtils from birth; only the resulting number is shown.
        text = TimeUtils.getAgeByBirthday(birth).toString()
        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        setTextColor(ContextCompat.getColor(context, ColorRes2.age_text))
        textSize = 10f
        // These minimums keep a short age, such as one digit, from shrinking the badge below 12dp
        // by 28dp.
        minHeight = dpToPxInt(12)
        minWidth = dpToPxInt(28)
        maxLines = 1
        setLeftDrawable(getAppDrawable(id))
        background = bg
        gravity = Gravity.CENTER_VERTICAL
        includeFontPadding = false
        setPadding(dpToPxInt(2), dpToPxInt(1), dpToPxInt(2), dpToPxInt(1))
        // The view has no layout params until a parent gives it some, so before that this step is
        // skipped.
        layoutParams?.run {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }
}
