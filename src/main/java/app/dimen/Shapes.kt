package app.dimen

import android.content.res.ColorStateList
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import app.AppContext
import app.dimen.ShapeBuilder.ShapeBuilderFactory

class Shapes {

    /*
     * Factory methods for shape drawable builders.
     * The builder can have a solid color or gradient applied to it.
     *
     * Angle numbers:
             [0]  top left to bottom right
             [1]  top to bottom
             [2]  top right to bottom left
             [3]  right to left
             [4]  bottom right to top left
             [5]  bottom to top
             [6]  bottom left to top right
             [7]  left to right
     */
        companion object ShapesFactory {

        /*
         * Combine merges two drawable builders into one.
         * This is used to add a stroke to a solid color background,
         * but can be also be used to add a solid color to a stroke drawable builder.
         */
        @JvmStatic
        fun combine(one: DrawableBuilder, other: DrawableBuilder): ShapeBuilder {
            // Combining mutates and returns an existing builder where it can; otherwise it creates
            // a new shape or layered shape.
            return when (one) {
                is ShapeBuilder -> {
                    // A stroke replaces one's stroke in place. A solid or shape is layered over
                    // one, and the solid reuses one's corners so both layers share an outline.
                    when (other) {
                        is StrokeDrawableBuilder -> {
                            //Overwrite a stroke from another background
                            one.setStroke(other)
                            one
                        }
                        is SolidColor -> LayeredShape(one, ShapeBuilderFactory.of(other, one.getCorner()))
                        is ShapeBuilder -> LayeredShape(one, other)
                    }
                }

                is StrokeDrawableBuilder -> {
                    // A stroke joining a shape mutates that shape. With a solid it yields one
                    // shape. With another stroke only one is kept and other is dropped.
                    when (other) {
                        is ShapeBuilder -> {
                            other.setStroke(one)
                            other
                        }
                        is SolidColor -> ShapeBuilderFactory.of(other, one)
                        else -> ShapeBuilderFactory.of(one)
                    }
                }

                is SolidColor -> {
                    // A solid combined with a shape is drawn on top of it; two solids layer other
                    // over one.
                    when (other) {
                        is ShapeBuilder -> LayeredShape(other, ShapeBuilderFactory.of(one))
                        is StrokeDrawableBuilder -> ShapeBuilderFactory.of(one, other)
                        is SolidColor -> LayeredShape(ShapeBuilderFactory.of(one), ShapeBuilderFactory.of(other))
                    }
                }
            }
        }

        /**
         * Resolves a color resource id through the application context; an unknown id makes
         * ContextCompat throw Resources.NotFoundException.
         */
        internal fun getColor(@ColorRes id: Int): Int {
            val context = AppContext.getContext()
            return ContextCompat.getColor(context, id)
        }

        //Alias methods
        @JvmStatic
        fun solid(color: ColorStateList): SolidColor {
            return SolidColor.of(color)
        }

        @JvmStatic
        fun solid(startColor: Int, endColor: Int): SolidColor {
            return SolidColor.of(startColor, endColor)
        }

        @JvmStatic
        fun solid(startColor: Int, endColor: Int, orientation: Int): SolidColor {
            return SolidColor.of(startColor, endColor, orientation)
        }

        @JvmStatic
        fun stroke(color: Int, width: Float): StrokeDrawableBuilder {
            return StrokeDrawableBuilder.of(color, width)
        }

        @JvmStatic
        fun stroke(color: Int): StrokeDrawableBuilder {
            return StrokeDrawableBuilder.of(color)
        }

        @JvmStatic
        fun stroke(color: ColorStateList): StrokeDrawableBuilder {
            return StrokeDrawableBuilder.of(color)
        }

        @JvmStatic
        fun stroke(color: ColorStateList, width: Float): StrokeDrawableBuilder {
            return StrokeDrawableBuilder.of(color, width)
        }

        /**
         * Radius is in dp; CornerRadii converts it to pixels.
         */
        @JvmStatic
        fun corner(radius: Float): CornerRadii {
            return CornerRadii.only(radius)
        }

        @JvmStatic
        fun corner(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float): CornerRadii {
            return CornerRadii.of(topLeft, topRight, bottomRight, bottomLeft)
        }

        @JvmStatic
        fun solid(startColor: Int): SolidColor {
            return SolidColor.of(startColor)
        }

        @JvmStatic
        fun of(solid: SolidColor, stroke: StrokeDrawableBuilder): ShapeBuilder {
            return ShapeBuilderFactory.of(solid, stroke)
        }

        /**
         * Unlike ShapeBuilderFactory.of, corner must be non-null here.
         */
        @JvmStatic
        fun of(solid: SolidColor, corner: CornerRadii): ShapeBuilder {
            return ShapeBuilderFactory.of(solid, corner)
        }

        @JvmStatic
        fun of(stroke: StrokeDrawableBuilder, corner: CornerRadii): ShapeBuilder {
            return ShapeBuilderFactory.of(stroke, corner)
        }

        @JvmStatic
        fun of(solid: SolidColor, stroke: StrokeDrawableBuilder, corner: CornerRadii): ShapeBuilder {
            return ShapeBuilderFactory.of(solid, stroke, corner)
        }

        /*
         * Applies rounded corners to a drawable builder.
         */
        @JvmStatic
        fun combine(builder: DrawableBuilder, corner: CornerRadii): ShapeBuilder {
            // A ShapeBuilder is changed in place; on a LayeredShape the corner reaches both
            // layers.
            return when (builder) {
                is ShapeBuilder -> {
                    builder.setCorner(corner)
                    builder
                }
                is SolidColor -> {
                    ShapeBuilderFactory.of(builder, corner)
                }

                is StrokeDrawableBuilder -> {
                    ShapeBuilderFactory.of(builder, corner)
                }
            }
        }

        /*
         * Builds a state list selector.
         * Without a pressed builder, the pressed state uses the normal
         * (or selected) builder combined with the overlay.
         */
        @JvmStatic
        fun stateful(normal: DrawableBuilder? = null, pressed: DrawableBuilder? = null,
                disable: DrawableBuilder? = null, overlay: DrawableBuilder? = null,
                selected: DrawableBuilder? = null, cornerAll: CornerRadii? = null): Buildable {
            // Nothing is drawn until build; without a normal builder, build returns null.
            val selector = StateSelector()
            selector.setNormal(normal)
            selector.setPressed(pressed)
            selector.setDisabled(disable)
            selector.setOverlay(overlay)
            selector.setSelected(selected)
            selector.setCorner(cornerAll)
            return selector
        }
    }
}
