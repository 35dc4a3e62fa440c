/*
 * Reads the nav_bar_color query parameter, parses it with Color.parseColor and applies it to the
 * activity window through applyNavBarColor.
 */
package app.uri.handler

import android.graphics.Color
import android.net.Uri
import app.systembar.ActivityToolbarDelegate
import app.systembar.applyNavBarColor
import app.util4.AppUtils
import app.util4.ToastUtils

/**
 * 处理 nav_bar_color 参数，设置导航栏颜色
 */
class NavBarColorHandler(immersive: ActivityToolbarDelegate<*, *>) : QueryParamHandler(
    immersive, "nav_bar_color"
) {

    override fun handleParam(uri: Uri, queryParam: String): Boolean {
        try {
            val window = immersive.activity.window
            // Unlike the tint and top bar handlers, no "#" is prepended, so the parameter must
            // already be a full color string such as "#FF0000".
            val color = Color.parseColor(queryParam)
            window.applyNavBarColor(color)
        } catch (e: IllegalArgumentException) {
            if (AppUtils.isDebuggable()) {
                ToastUtils.show("Unknown color")
            }
        }
        // Returns true even when parsing fails; a bad value only shows a toast in debuggable
        // builds.
        return true
    }

}
