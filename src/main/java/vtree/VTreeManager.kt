package vtree

import android.app.Activity
import app.exposure.ExposureManager
import app.view.ExposureDetector

/**
 * Entry for rebuilding the exposure tree of a page on request (the H5 "rebuildVTree" call).
 */
object VTreeManager {

    /**
     * Walks the activity's window from its decor view and hands the new tree to the exposure
     * diff. A null activity, or one without a window, gives a null tree, which dis-exposes the
     * current page.
     */
    @JvmStatic
    fun reBuildVTree(activity: Activity?) {
        val map = ExposureDetector.detectAndBuild(activity?.window?.decorView, null, false)
        ExposureManager.updateTree(map)
    }
}
