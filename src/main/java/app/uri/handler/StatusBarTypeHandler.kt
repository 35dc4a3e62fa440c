/*
 * Sets the status bar text colour from status_bar_type: exactly "light" passes false to
 * setLightStatusBar, and any other non-empty value passes true.
 */
package app.uri.handler

import android.net.Uri
import app.systembar.ActivityToolbarDelegate

/**
 * status_bar_type=light/dark，设置状态栏字色
 */
class StatusBarTypeHandler(immersive: ActivityToolbarDelegate<*, *>) : QueryParamHandler(immersive, "status_bar_type") {
    override fun handleParam(uri: Uri, queryParam: String): Boolean {
        val darkMode = queryParam != "light"
        immersive.setLightStatusBar(darkMode)
        return true
    }
}
