package com.netease.appcommon.browser

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.netease.cloudmusic.INoProguard
import app.plugin2.PluginCreator
import app.concurrent.BaseImagePage
import app.concurrent.SaveImagePage
import ui.binding.ConstraintLocator

class TitlePluginFactory : PluginCreator, INoProguard {

    override fun createPlugin(
        type: String, activity: FragmentActivity,
        constraintLayout: ConstraintLayout
    ): BaseImagePage {
        // Any type other than "type_title_and_save" falls back to a plain BaseImagePage. Every
        // call wraps the given layout in a new ConstraintLocator.
        return when (type) {
            "type_title_index" -> BaseImagePage(activity, ConstraintLocator(constraintLayout))
            "type_title_and_save" -> SaveImagePage(activity, ConstraintLocator(constraintLayout))
            else -> BaseImagePage(activity, ConstraintLocator(constraintLayout))
        }
    }
}
