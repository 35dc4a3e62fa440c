/*
 * Builds stroke-only GradientDrawables from a color or color list and a stroke width. The Factory
 * overloads configure a fresh builder, and build() reads its fields to create a new drawable on
 * each call. Widths passed to the factory are in dp and are converted to pixels.
 */
package app.dimen

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorRes
import app.util4.DisplayUtils

/**
 * Builds a stroke-only GradientDrawable; a ColorStateList, if set, takes precedence over the plain color.
 */
class StrokeDrawableBuilder : DrawableBuilder() {

    var color = Color.WHITE

    var colorStateList: ColorStateList? = null

    /**
     * Defaults to half a dp, already converted to pixels, because setStroke takes its width in
     * pixels.
     */
    var width = DisplayUtils.dpToPx(0.5f)

    override fun build(): Drawable {

        return if (colorStateList != null) {
            GradientDrawable().apply {
                setStroke(width, colorStateList)
            }
        } else {
            GradientDrawable().apply {
                // The label is needed because inside apply a bare color resolves to the drawable's
                // own color property, not this builder's Int.
                setStroke(width, this@StrokeDrawableBuilder.color)
            }
        }
    }


    companion object Factory {

        @JvmStatic
        fun of(color: Int): StrokeDrawableBuilder = StrokeDrawableBuilder().apply {
            this.color = color
        }

        @JvmStatic
        fun or(@ColorRes color: Int): StrokeDrawableBuilder = StrokeDrawableBuilder().apply {
            // Takes a color resource id rather than a color value and resolves it through
            // Shapes.getColor.
            this.color = Shapes.getColor( color)
        }

        @JvmStatic
        fun of(color: Int, width: Float): StrokeDrawableBuilder = StrokeDrawableBuilder().apply {
            this.color = color
            this.width = DisplayUtils.dpToPx(width)
        }

        @JvmStatic
        fun of(color: ColorStateList): StrokeDrawableBuilder = StrokeDrawableBuilder().apply {
            colorStateList = color
        }

        @JvmStatic
        fun of(color: ColorStateList, width: Float): StrokeDrawableBuilder = StrokeDrawableBuilder().apply {
            colorStateList = color
            this.width = DisplayUtils.dpToPx(width)
        }
    }

}
