/*
 * Process-wide viewer state shared between screens: a list of ViewInfo rectangles, the position
 * that selects the current one, and selection indices. findCurrentInfo provides the card rectangle
 * that the transitions use. reset returns every field to its empty or -1 state once the viewer
 * closes. getNavigationBarHeight reports zero when no navigation bar is detected.
 */
package norveria

import android.app.Activity
import android.content.res.Resources
import android.graphics.Point
import android.graphics.Rect
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.netease.cloudmusic.image.attacher.ViewInfo
import app.util4.StatusBarUtil

object ViewerState {

    private var currentInfo: ViewInfo? = null
    private var viewInfos: MutableList<ViewInfo> = ArrayList()
    private var bounds: Rect = Rect()
    private var position = -1
    private var selectedPosition = -1
    private var previousPosition = -1

    private fun hasNavigationBar(activity: Activity): Boolean {
        val display = activity.windowManager.defaultDisplay
        val size = Point()
        val realSize = Point()
        display.getSize(size)
        display.getRealSize(realSize)
        val statusBarHeight = if (isContentShifted(activity)) StatusBarUtil.getStatusBarHeight(activity) else 0
        // Example: real height 2340, usable height 2200 and no shifted content give 140, which is
        // over 100, so a bar is assumed.
        return realSize.y - size.y - statusBarHeight > 100
    }

    private fun isContentShifted(activity: Activity): Boolean {
        return activity.window.decorView.findViewById<View>(android.R.id.content)!!.y > 0
    }

    fun reset() {
        previousPosition = -1
        selectedPosition = -1
        position = -1
        viewInfos = ArrayList()
        bounds = Rect()
        currentInfo = null
    }

    /**
     * Linear scan that returns the first ViewInfo whose position matches, or null when none does.
     */
    fun findCurrentInfo(): ViewInfo? {
        for (viewInfo in viewInfos) {
            if (viewInfo.position == position) {
                return viewInfo
            }
        }
        return null
    }

    fun getNavigationBarHeight(activity: FragmentActivity?): Int {
        if (activity == null) return 0
        if (!hasNavigationBar(activity)) {
            return 0
        }
        val resources: Resources = activity.resources
        val resourceId: Int = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    fun isSelected(pos: Int): Boolean {
        // When the two indices differ, the earlier position decides the result instead of the
        // selected one.
        return if (selectedPosition == previousPosition)
            selectedPosition == pos
        else previousPosition == pos
    }

    fun setPosition(position: Int) {
        this.position = position
    }
}
