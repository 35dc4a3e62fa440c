/*
 * Exposes UserLevelView to React Native under the name UserLevelView. Each instance is built from
 * the themed context. The level prop goes to showLevel, and the width and height props are
 * accepted but do nothing.
 */
package biz.velrezo

import biz.zalrefen.UserLevelView
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class UserLevelViewManager : SimpleViewManager<UserLevelView>() {

    var userLevelView: UserLevelView? = null

    @ReactProp(name = "width")
    fun setWidth(view: UserLevelView, width: Int) {
        // 忽略该属性
    }

    @ReactProp(name = "height")
    fun setHeight(view: UserLevelView, height: Int) {
        // 忽略该属性
    }

    @ReactProp(name = "level")
    fun setLevel(view: UserLevelView, level: Int) {
        // Only the level is passed, so honors stay null and cp stays false.
        view.showLevel(level)
    }

    override fun getName(): String {
        return VIEW_NAME
    }

    override fun createViewInstance(context: ThemedReactContext): UserLevelView {
        return UserLevelView(context)
    }

    companion object {
        const val VIEW_NAME = "UserLevelView"
    }
}
