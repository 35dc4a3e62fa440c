/*
 * Reads top_bar_bg_color as a hex color without "#" ("FF0000" becomes "#FF0000") and paints the
 * toolbar and status bar holder with it.
 */
package app.uri.handler

import android.graphics.Color
import android.net.Uri
import app.systembar.ActivityToolbarDelegate

class TopBarColorHandler(immersive: ActivityToolbarDelegate<*, *>) : QueryParamHandler(
    immersive, "top_bar_bg_color"
) {
    override fun handleParam(uri: Uri, queryParam: String): Boolean {
        try {
            val color = Color.parseColor("#$queryParam")
            // Each view is skipped if null, and a bad color only prints a stack trace.
            immersive.toolbar?.setBackgroundColor(color)
            immersive.statusBarHolder?.setBackgroundColor(color)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        return true
    }
}
