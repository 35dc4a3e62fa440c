@file:JvmName("ViewStyler")

package app.util4

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.databinding.BindingAdapter
import app.dimen.CornerRadii
import app.dimen.DrawableBuilder
import app.dimen.Shapes

/**
 * Background from a fill, stroke or shape builder (see app.dimen.Shapes); a non-null corner
 * rounds it. A null builder clears the background.
 */
@BindingAdapter(value = ["shapeBackground", "shapeCorner"], requireAll = false)
fun applyBackground(view: View, builder: DrawableBuilder?, corner: CornerRadii?) {
    val shape = if (builder != null && corner != null) Shapes.combine(builder, corner) else builder
    view.background = shape?.build()
}

/**
 * As above, with one radius in dp for all four corners.
 */
@BindingAdapter("shapeBackground", "shapeRadius")
fun applyBackground(view: View, builder: DrawableBuilder?, radius: Float) {
    applyBackground(view, builder, Shapes.corner(radius))
}

/**
 * State list background built by Shapes.stateful. Given only a corner, the view keeps the
 * background its layout gives it and that background's corners are rounded, when it is a shape.
 */
@BindingAdapter(value = ["normalBackground", "pressedBackground", "disabledBackground",
        "overlayBackground", "selectedBackground", "cornerAll"], requireAll = false)
fun applyBackground(view: View, normal: DrawableBuilder?, pressed: DrawableBuilder?,
        disabled: DrawableBuilder?, overlay: DrawableBuilder?, selected: DrawableBuilder?,
        corner: CornerRadii?) {
    val drawable = Shapes.stateful(normal, pressed, disabled, overlay, selected, corner).build()
    if (drawable != null || corner == null) {
        view.background = drawable
        return
    }
    val shape = view.background?.mutate() as? GradientDrawable ?: return
    val radii = corner.getRadii()
    if (radii != null) {
        shape.cornerRadii = radii
    } else {
        shape.cornerRadius = corner.getRadius()
    }
}
