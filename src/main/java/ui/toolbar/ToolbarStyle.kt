package ui.toolbar

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import app.systembar.ActivityToolbarBuilder
import com.netease.appcommon.base.BaseActivity
import uires.DrawableIds
import uires.LayoutIds

/**
 * Sets up an activity toolbar builder with a light scheme. It turns on the toolbar, a transparent
 * status bar and a status bar holder, and sets the toolbar layout and navigation icon. Text,
 * title, subtitle and icon are black on a white window and white status bar, with the light status
 * bar flag on.
 */
open class ToolbarStyle(activity: BaseActivity) : ActivityToolbarBuilder<BaseActivity>(activity) {

    init {
        isToolbarEnabled = true
        isStatusBarTransparent = true
        isStatusBarHolderEnabled = true

        toolbarLayoutId = LayoutIds.toolbar
        navigationIconRes = DrawableIds.navigationIcon

        textColorList = ColorStateList.valueOf(Color.BLACK)
        windowBackground = ColorDrawable(Color.WHITE)
        titleColor = Color.BLACK
        subtitleColor = Color.BLACK
        navigationIconColor = Color.BLACK
        isLightStatusBar = true
        statusBarColor = Color.WHITE
    }
}
