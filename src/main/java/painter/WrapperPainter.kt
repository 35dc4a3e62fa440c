package painter

import android.graphics.drawable.Drawable

/**
 * Paints a wrapper drawable (whose inner drawable may be swapped later). It is held inside another
 * painter's state rather than remembered by a composition, so it listens to the wrapper's
 * invalidations from creation on.
 */
class WrapperPainter(wrapper: Drawable) : DrawablePainter(wrapper) {
    init {
        onRemembered()
    }
}
