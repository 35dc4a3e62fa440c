/*
 * Describes one rounded, filled and stroked shape and turns it into a single GradientDrawable.
 * Callers set solid, stroke and corner through the setters or the factory, then call build, which
 * reads them back through the open getters so subclasses such as LayeredShape can supply other
 * values. Each part is optional, and an unset part keeps the GradientDrawable default for it.
 */
package app.dimen

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

open class ShapeBuilder : DrawableBuilder() {

    private var solid: SolidColor? = null
    private var stroke: StrokeDrawableBuilder? = null
    private var corner: CornerRadii? = null

    /**
     * Goes through Shapes.combine, which sets the stroke on this same instance and returns it,
     * replacing any earlier stroke.
     */
    fun withStroke(stroke: StrokeDrawableBuilder): ShapeBuilder {
        return Shapes.combine(this, stroke)
    }

    open fun setSolid(input: SolidColor?) {
        solid = input
    }

    open fun setStroke(input: StrokeDrawableBuilder?) {
        stroke = input
    }

    open fun setCorner(input: CornerRadii?) {
        corner = input
    }

    open fun getSolid(): SolidColor? {
        return solid
    }

    open fun getStroke(): StrokeDrawableBuilder? {
        return stroke
    }

    open fun getCorner(): CornerRadii? {
        return corner
    }

    override fun build(): Drawable? {
        val gradient = GradientDrawable()

        val corner = getCorner()
        // A per-corner array wins over the single radius; CornerRadii.only leaves the array null,
        // so its radius is used here instead.
        if (corner != null) {
            val radii = corner.getRadii()
            if (radii != null) {
                gradient.cornerRadii = radii

            } else {
                gradient.cornerRadius = corner.getRadius()
            }
        }

        val solid = getSolid()
        if (solid != null) {
            val stateList = solid.getColorStateList()
            val colors = solid.getColors()

            // Only one fill mode applies, checked in this order: state list, then gradient colors
            // with their orientation, then the plain color.
            if (stateList != null) {
                //Apply the color state list
                gradient.color = stateList

            } else if (colors != null) {
                //Apply a gradient angle or default left to right gradient
                gradient.colors = colors
                gradient.orientation = solid.getOrientation()

            } else {
                //Apply the solid color
                gradient.setColor(solid.getColor())
            }
        }

        val stroke = getStroke()
        if (stroke != null) {
            val strokeList = stroke.colorStateList
            // A stroke color state list likewise takes precedence over the single stroke color.
            if (strokeList != null) {
                gradient.setStroke(stroke.width, strokeList)

            } else {
                gradient.setStroke(stroke.width, stroke.color)
            }
        }

        return gradient
    }

    companion object ShapeBuilderFactory {
        @JvmStatic
        fun of(solid: SolidColor): ShapeBuilder {
            var shape = ShapeBuilder()
            shape.setSolid(solid)
            return shape
        }

        @JvmStatic
        fun of(stroke: StrokeDrawableBuilder): ShapeBuilder {
            var shape = ShapeBuilder()
            shape.setStroke(stroke)
            return shape
        }

        @JvmStatic
        fun of(solid: SolidColor, stroke: StrokeDrawableBuilder): ShapeBuilder {
            var shape = ShapeBuilder()
            shape.setSolid(solid)
            shape.setStroke(stroke)
            return shape
        }

        /**
         * The corner may be null here, which leaves the shape square; Shapes.combine passes the
         * other shape's corner through this overload.
         */
        @JvmStatic
        fun of(solid: SolidColor, corner: CornerRadii?): ShapeBuilder {
            var shape = ShapeBuilder()
            shape.setSolid(solid)
            shape.setCorner(corner)
            return shape
        }

        @JvmStatic
        fun of(stroke: StrokeDrawableBuilder, corner: CornerRadii): ShapeBuilder {
            var shape = ShapeBuilder()
            shape.setStroke(stroke)
            shape.setCorner(corner)
            return shape
        }

        @JvmStatic
        fun of(solid: SolidColor, stroke: StrokeDrawableBuilder, corner: CornerRadii): ShapeBuilder {
            var shape = ShapeBuilder()
            shape.setSolid(solid)
            shape.setStroke(stroke)
            shape.setCorner(corner)
            return shape
        }
    }
}
