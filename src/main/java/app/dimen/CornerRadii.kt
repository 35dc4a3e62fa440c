/*
 * Holds corner rounding either as one uniform radius or as a per-corner array, in pixels when made
 * by the factory; ShapeBuilder.build uses the array when it is non-null and otherwise the single
 * radius.
 */
package app.dimen

import app.util4.DisplayUtils

class CornerRadii {

    private var radius: Float = 0.0f
    private var radii: FloatArray? = null

    fun getRadius(): Float {
        return radius
    }

    fun getRadii(): FloatArray? {
        return radii
    }

    fun setRadius(input: Float) {
        radius = input
    }

    fun setRadii(input: FloatArray?) {
        radii = input
    }

    companion object CornerRadiiFactory {
        /*
         * Values are given in dp and converted to pixels.
         */
        @JvmStatic
        fun of(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float): CornerRadii {
            var corner = CornerRadii()
            // GradientDrawable takes eight values, an x and y radius per corner clockwise from
            // top-left; repeating each value keeps every corner circular.
            corner.setRadii(floatArrayOf(
                DisplayUtils.dpToPxFloat(topLeft),
                DisplayUtils.dpToPxFloat(topLeft),

                DisplayUtils.dpToPxFloat(topRight),
                DisplayUtils.dpToPxFloat(topRight),

                DisplayUtils.dpToPxFloat(bottomRight),
                DisplayUtils.dpToPxFloat(bottomRight),

                DisplayUtils.dpToPxFloat(bottomLeft),
                DisplayUtils.dpToPxFloat(bottomLeft)
            ))
            return corner
        }

        @JvmStatic
        fun only(radius: Float): CornerRadii {
            var corner = CornerRadii()
            // Radii stays null, so this radius applies to all four corners.
            corner.setRadius(DisplayUtils.dpToPxFloat(radius))
            return corner
        }
    }
}
