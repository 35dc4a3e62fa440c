/*
 * Hosts the native-language setting screen and inflates the activityMineLanguageSetting layout as
 * its content.
 */
package com.netease.cheers.profile.setting.language

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.netease.appcommon.base.BaseActivity
import resources.ColorRes2
import resources.LayoutIds
import resources.StringRes2
import ui.toolbar.ToolbarStyle

class MineLanguageSettingActivity : BaseActivity() {

    override fun createImmersiveConfig(): ToolbarStyle {
        // Starts from the base class's default style, then turns on the toolbar and sets the
        // language-setting title.
        val style = super.createImmersiveConfig()
        style.setShowToolbar(true)
        style.setTitle(getString(StringRes2.setting_native_Language))

        val blackColor = ColorRes2.black
        // The toolbar and the status bar get the same black drawable color.
        style.setToolbarDrawable(ColorDrawable(getColor(blackColor)))
        style.setStatusBarDrawable(ColorDrawable(getColor(blackColor)))
        return style
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityMineLanguageSetting)
    }
}
