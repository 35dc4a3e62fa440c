package app.systembar

import android.graphics.drawable.Drawable
import com.netease.cloudmusic.common.framework2.base.BiPageActivity

/**
 * Adds window options that ActivityToolbarDelegate.setUp applies.
 */
open class ActivityToolbarBuilder<T> (activity: T) : ToolbarBuilder<T>(activity)
        where T : BiPageActivity, T : ToolbarActionListener {

    var isStatusBarTransparent = false
    var isLightStatusBar = false
    var isFitSystemWindow = false
    var windowBackground: Drawable? = null
    var title: String = ""

}
