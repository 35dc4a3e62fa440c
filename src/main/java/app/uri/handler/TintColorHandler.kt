/*
 * Reads nav_bar_tint_color, a hex color written without "#", and applies it to both the toolbar
 * title and the navigation icon.
 */
package app.uri.handler

import android.graphics.Color
import android.net.Uri
import app.systembar.ActivityToolbarBuilder
import app.systembar.ActivityToolbarDelegate
import app.systembar.ToolbarActionListener
import com.netease.cloudmusic.common.framework2.base.BiPageActivity

class TintColorHandler<T>(
    private val toolbarDelegate: ActivityToolbarDelegate<T, ActivityToolbarBuilder<T>>,
    private val config: ActivityToolbarBuilder<T>
) : QueryParamHandler(
    toolbarDelegate, "nav_bar_tint_color"
) where T : BiPageActivity, T : ToolbarActionListener {
    override fun handleParam(uri: Uri, queryParam: String): Boolean {
        try {
            val color = Color.parseColor("#$queryParam")
            // The shared config is changed in place before it is re-applied, so these colors stay
            // in that builder for any later applyToolbarConfig call.
            config.titleColor = color
            config.navigationIconColor = color
            toolbarDelegate.applyToolbarConfig(config)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        // Returns true even when the color fails to parse.
        return true
    }
}
