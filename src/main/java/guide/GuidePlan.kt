package guide

import android.view.ViewGroup

/**
 * A guide step: the overlay to show and its place in a sequence. While shown, [host] is the layer
 * [MarcoPolo] added to the window; [dismiss] removes it.
 */
class GuidePlan {
    var overlay: GuideOverlay? = null
    var index: Int = 0

    internal var host: ViewGroup? = null

    val isShowing: Boolean get() = host != null

    fun dismiss() {
        val layer = host ?: return
        host = null
        (layer.parent as? ViewGroup)?.removeView(layer)
        // Frees the card and arrow so the plan can be shown again.
        layer.removeAllViews()
    }
}
