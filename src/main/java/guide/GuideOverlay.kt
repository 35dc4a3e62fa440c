package guide

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * One guide card: a view inflated from a layout, shown next to an anchor view, with an optional
 * arrow pointing at the anchor. Built with [Builder] and shown through [MarcoPolo].
 * The margins are in pixels; the bottom margin is the gap between the card and the anchor.
 */
class GuideOverlay private constructor(
    val anchor: View?,
    val arrow: View?,
    val guideView: View,
    val marginLeft: Float,
    val marginTop: Float,
    val marginRight: Float,
    val marginBottom: Float
) {

    class Builder {
        private var anchor: View? = null
        private var arrow: View? = null
        private var guideView: View? = null
        private val margins = FloatArray(4)

        fun anchor(view: View): Builder = apply { anchor = view }

        fun arrow(view: View?): Builder = apply { arrow = view }

        /**
         * Inflates the card's layout with the activity's inflater, not attached: [MarcoPolo.show]
         * adds it to the window.
         */
        fun attach(activity: Activity, layoutId: Int): Builder = apply {
            guideView = LayoutInflater.from(activity)
                .inflate(layoutId, activity.window.decorView as ViewGroup, false)
        }

        fun margin(left: Float, top: Float, right: Float, bottom: Float): Builder = apply {
            margins[0] = left
            margins[1] = top
            margins[2] = right
            margins[3] = bottom
        }

        fun build(): GuideOverlay {
            val view = checkNotNull(guideView) { "attach() must be called before build()" }
            return GuideOverlay(anchor, arrow, view, margins[0], margins[1], margins[2], margins[3])
        }
    }
}
