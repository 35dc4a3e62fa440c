/*
 * Default toolbar for BaseToolbarActivity: black title, subtitle and navigation icon, light status
 * bar and a back icon; subclasses may supply another config.
 */
package ui.base2

import android.graphics.Color
import app.systembar.ActivityToolbarBuilder
import com.netease.cloudmusic.core.gallery.DrawableRes2

class ToolbarConfig(activity: BaseToolbarActivity) : ActivityToolbarBuilder<BaseToolbarActivity>(activity) {

    init {
        setTitleColor(Color.BLACK)
        setSubtitleColor(Color.BLACK)
        setNavigationIconColor(Color.BLACK)
        setLightStatusBar(true)
        setNavigationIconRes(DrawableRes2.ic_honey_toolbar_back)
    }
}
