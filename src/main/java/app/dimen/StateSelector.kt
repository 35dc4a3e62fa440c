/*
 * Collects optional builders for the normal, pressed, disabled and selected states, plus an
 * overlay and a shared corner, and turns them into a StateListDrawable on build. Setters may be
 * called in any order; nothing is built until build, and a missing normal builder makes build
 * return null. Builders passed in can be changed in place during build through Shapes.combine.
 */
package app.dimen

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

class StateSelector : Buildable {

    private var normal: DrawableBuilder? = null
    private var pressed: DrawableBuilder? = null
    private var disabled: DrawableBuilder? = null
    private var overlay: DrawableBuilder? = null
    private var selected: DrawableBuilder? = null
    private var corner: CornerRadii? = null

    fun setNormal(input: DrawableBuilder?) {
        normal = input
    }

    fun setPressed(input: DrawableBuilder?) {
        pressed = input
    }

    fun setDisabled(input: DrawableBuilder?) {
        disabled = input
    }

    fun setOverlay(input: DrawableBuilder?) {
        overlay = input
    }

    fun setSelected(input: DrawableBuilder?) {
        selected = input
    }

    fun setCorner(input: CornerRadii?) {
        corner = input
    }

    /**
     * With both values present, a ShapeBuilder gets the corner set on itself, while a SolidColor
     * or stroke builder is wrapped in a new ShapeBuilder; otherwise the input passes through
     * unchanged.
     */
    private fun applyCorner(input: DrawableBuilder?, corner: CornerRadii?): DrawableBuilder? {
        return if (input != null && corner != null) {
            Shapes.combine(input, corner)
        } else input
    }

    override fun build(): Drawable? {
        val normalLocal = normal ?: return null
        val disabledLocal = disabled
        val overlayLocal = overlay
        val selectedLocal = selected
        val cornerLocal = corner

        // An explicit pressed builder wins; otherwise pressed uses normal plus overlay, or plain
        // normal.
        // Built before any overlay is combined, since Shapes.combine changes normalLocal in place.
        val normalDrawable = applyCorner(normalLocal, cornerLocal)?.build()
        val pressedLocal = pressed ?: if (overlayLocal != null) Shapes.combine(normalLocal, overlayLocal) else normalLocal

        val states = StateListDrawable()

        if (selectedLocal != null) {
            val selectedDrawable = applyCorner(selectedLocal, cornerLocal)?.build()
            // An explicit pressed builder is used for the pressed state of selected items too.
            val pressedSelected = pressed ?: if (overlayLocal != null) Shapes.combine(selectedLocal, overlayLocal) else selectedLocal

            // StateListDrawable uses the first entry whose states all match, so the most specific
            // sets are added first.
            states.addState(intArrayOf(
                    android.R.attr.state_enabled,
                    android.R.attr.state_selected,
                    android.R.attr.state_pressed
                ),
                applyCorner(pressedSelected, cornerLocal)?.build())

            states.addState(intArrayOf(
                    android.R.attr.state_enabled,
                    android.R.attr.state_selected),
                selectedDrawable)

            states.addState(intArrayOf(
                    android.R.attr.state_enabled,
                    android.R.attr.state_pressed),
                applyCorner(pressedLocal, cornerLocal)?.build())

            // The minus sign marks a state that must be absent, so this entry matches any disabled
            // view.
            states.addState(intArrayOf(
                    -android.R.attr.state_enabled),
                applyCorner(disabledLocal, cornerLocal)?.build())

            // The empty state set matches any state, so it must stay last as the fallback.
            states.addState(intArrayOf(),
                normalDrawable)

        } else {
            states.addState(intArrayOf(
                    android.R.attr.state_enabled,
                    android.R.attr.state_pressed),
                applyCorner(pressedLocal, cornerLocal)?.build())

            states.addState(intArrayOf(
                    -android.R.attr.state_enabled),
                applyCorner(disabledLocal, cornerLocal)?.build())

            states.addState(intArrayOf(),
                normalDrawable)
        }
        return states
    }
}
