/*
 * Gives a loading button three fixed colour states built from the cheers colour resources, and
 * leaves every other state to the parent's style. States 0 and 2 produce the same style on the
 * cheersBackground colour, while state 1 uses cheersBackgroundAlt instead. Each branch also sets
 * the view's own textColor property to the background colour before copying it into the outline
 * and drawable tint, while the style's text colour stays cheersText.
 */
package com.netease.cloudmusic.ui.button

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import res.ColorRes2

class NormalCheersButton(context: Context, attributeSet: AttributeSet) : CustomLoadingButton(context, attributeSet) {
    /**
     * The index does not affect states 0 to 2; it is only passed on to the parent for other
     * states.
     */
    override fun createStyle(state: Int, index: Int): CustomButton.ButtonStyle {
        var config = CustomButton.ButtonStyle()
        when (state) {
            0 -> {
                textColor = resources.getColor(ColorRes2.cheersBackground)
                config.coverEnabled = false
                config.outlineEnabled = false
                config.outlineColor = textColor
                // Both gradient stops are the same colour, so the background is a flat fill.
                config.background =  GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(resources.getColor(ColorRes2.cheersBackground), resources.getColor(ColorRes2.cheersBackground)))
                config.drawableTint = textColor
                config.textColor = resources.getColor(ColorRes2.cheersText)
            }

            1 -> {
                textColor = resources.getColor(ColorRes2.cheersBackgroundAlt)
                config.coverEnabled = false
                config.outlineEnabled = false
                config.outlineColor = textColor
                config.background =  GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(resources.getColor(ColorRes2.cheersBackgroundAlt), resources.getColor(ColorRes2.cheersBackgroundAlt)))
                config.drawableTint = textColor
                config.textColor = resources.getColor(ColorRes2.cheersText)
            }

            2 -> {
                textColor = resources.getColor(ColorRes2.cheersBackground)
                config.coverEnabled = false
                config.outlineEnabled = false
                config.outlineColor = textColor
                config.background =  GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(resources.getColor(ColorRes2.cheersBackground), resources.getColor(ColorRes2.cheersBackground)))
                config.drawableTint = textColor
                config.textColor = resources.getColor(ColorRes2.cheersText)
            }
            else -> {
                // Any other state keeps the parent's style unchanged.
                config = super.createStyle(state, index)
            }
        }
        return config
    }
}
