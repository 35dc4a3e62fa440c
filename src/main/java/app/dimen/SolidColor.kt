/*
 * Describes a view fill as a plain color, a two-color linear gradient or a color state list, and
 * builds it on its own without corners or stroke. The factory methods named of take color values,
 * while those named or resolve color resource ids through Shapes.getColor first. withCorner and
 * withStroke hand this fill to Shapes.combine, which wraps it in a ShapeBuilder so it builds as a
 * GradientDrawable with those extras.
 */
package app.dimen

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

class SolidColor : DrawableBuilder() {

    /**
     * Used only when neither colorStateList nor colors is set; the default 0 is a fully
     * transparent color.
     */
    private var color: Int = 0
    private var colors: IntArray? = null
    private var colorStateList: ColorStateList? = null
    /**
     * Read only in the gradient case; factory overloads without an angle keep LEFT_RIGHT.
     */
    private var orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT

    fun getColor(): Int {
        return color
    }

    fun setColor(input: Int) {
        color = input
    }

    fun getColorStateList(): ColorStateList? {
        return colorStateList
    }

    fun setColorStateList(input: ColorStateList?) {
        colorStateList = input
    }

    fun getColors(): IntArray? {
        return colors
    }

    fun setColors(input: IntArray?) {
        colors = input
    }

    fun getOrientation(): GradientDrawable.Orientation {
        return orientation
    }

    fun setOrientation(input: GradientDrawable.Orientation) {
        orientation = input
    }

    /**
     * Returns a new ShapeBuilder holding this same SolidColor object, so later setter calls on
     * this instance show up in it.
     */
    fun withCorner(corner: CornerRadii): ShapeBuilder {
        return Shapes.combine(this, corner)
    }

    fun withStroke(stroke: StrokeDrawableBuilder): ShapeBuilder {
        return Shapes.combine(this, stroke)
    }

    /**
     * Same precedence as ShapeBuilder.build: a state list first, then gradient colors, then the
     * plain color, which yields a ColorDrawable rather than a GradientDrawable.
     */
    override fun build(): Drawable? {
        val drawable = if (colorStateList != null) {
            val gradient = GradientDrawable()
            gradient.setColor(colorStateList)
            gradient

        } else if (colors != null) {
            GradientDrawable(orientation, colors)

        } else {
            ColorDrawable(color)
        }
        return drawable
    }

    companion object SolidColorFactory {

        /**
         * Maps angle numbers to orientations; any value outside 1 to 7, including 0, negatives or
         * 8, falls to TL_BR, so forAngle(3) gives RIGHT_LEFT and forAngle(9) gives TL_BR.
         */
        @JvmStatic
        fun forAngle(input: Int): GradientDrawable.Orientation {
            return when (input) {
                1 -> GradientDrawable.Orientation.TOP_BOTTOM
                2 -> GradientDrawable.Orientation.TR_BL
                3 -> GradientDrawable.Orientation.RIGHT_LEFT
                4 -> GradientDrawable.Orientation.BR_TL
                5 -> GradientDrawable.Orientation.BOTTOM_TOP
                6 -> GradientDrawable.Orientation.BL_TR
                7 -> GradientDrawable.Orientation.LEFT_RIGHT
                else -> GradientDrawable.Orientation.TL_BR
            }
        }
        /*
         * Fill color for the shape of a view.
         * A solid color, linear gradient, or color state list can be provided.
         * The "or" variants take color resource ids.
         * The gradient angle is a number from 0 to 7, see forAngle.
         */
        @JvmStatic
        fun of(color: ColorStateList): SolidColor {
            var solid = SolidColor()
            solid.setColorStateList(color)
            return solid
        }

        /**
         * The argument is a color resource id, resolved once here against the application context.
         */
        @JvmStatic
        fun or(color: Int): SolidColor {
            var solid = SolidColor()
            solid.setColor(Shapes.getColor(color))
            return solid
        }

        @JvmStatic
        fun of(color: Int): SolidColor {
            var solid = SolidColor()
            solid.setColor(color)
            return solid
        }

        @JvmStatic
        fun or(startColor: Int, endColor: Int): SolidColor {
            var solid = SolidColor()
            solid.setColors(intArrayOf(Shapes.getColor(startColor), Shapes.getColor(endColor)))
            return solid
        }

        @JvmStatic
        fun of(startColor: Int, endColor: Int): SolidColor {
            var solid = SolidColor()
            solid.setColors(intArrayOf(startColor, endColor))
            return solid
        }

        /**
         * Resolves both resource ids, then applies the angle through forAngle, like the matching
         * of overload.
         */
        @JvmStatic
        fun or(startColor: Int, endColor: Int, orientation: Int): SolidColor {
            var solid = SolidColor()
            solid.setColors(intArrayOf(Shapes.getColor(startColor), Shapes.getColor(endColor)))
            solid.setOrientation(forAngle(orientation))
            return solid
        }
        @JvmStatic
        fun of(startColor: Int, endColor: Int, orientation: Int): SolidColor {
            var solid = SolidColor()
            solid.setColors(intArrayOf(startColor, endColor))
            solid.setOrientation(forAngle(orientation))
            return solid
        }
    }

}
