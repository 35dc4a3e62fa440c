/*
 * Holds a pendant's parsed style, paddings and gravity, and applies them to a view placed in a
 * FrameLayout by sizing it, setting its background and showing it.
 */
package app.pendant

import android.view.View
import android.widget.FrameLayout
import background.BackgroundUtils
import popup.style.PopupStyle

class PendantLayout(
    private val style: PopupStyle,
    private val paddingTop: Int,
    private val paddingBottom: Int,
    private val paddingLeft: Int,
    private val paddingRight: Int,
    private val gravity: Int,
) {
    fun applyTo(view: View?) {
        val vExec = view ?: return
        val lp = (vExec.layoutParams as? FrameLayout.LayoutParams) ?: return
        // If the view has no FrameLayout params or no drawable can be built, the view is left
        // untouched, including its visibility.
        val background = BackgroundUtils.createImageDrawable(style) ?: return
        // A width or height of -1, which the parser uses for absent values, equals MATCH_PARENT.
        lp.width = style.width
        lp.height = style.height
        lp.gravity = gravity
        vExec.background = background
        vExec.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        vExec.visibility = View.VISIBLE
    }
}
