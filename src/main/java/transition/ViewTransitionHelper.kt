package transition

import android.view.View
import app.transition.ViewVisibilityManager

/**
 * Activity-level counterpart of the fragment's visibility tracking: registers the impression
 * sources under a root view and marks them shown at once.
 */
class ViewTransitionHelper : ViewVisibilityManager() {

    /**
     * A null root registers nothing; sources added under it later are not tracked.
     */
    fun applyTo(root: View?) {
        attach(root)
        setShown(true)
    }
}
