/*
 * Handles nm_style. Only "sbt" acts: it hides the toolbar and makes the status bar translucent so
 * content extends under it, and other values change nothing.
 */
package app.uri.handler

import android.net.Uri
import app.systembar.ActivityToolbarDelegate

/**
 *    nm_style
 *
 *         nm_style=sbt：顶部不显示title，直接显示内容，且内容可与statusBar发生重叠。
 *
 */
class NmStyleHandler(immersive: ActivityToolbarDelegate<*, *>) : QueryParamHandler(immersive, "nm_style") {
    override fun handleParam(uri: Uri, queryParam: String): Boolean {
        if (queryParam == "sbt") {
            immersive.hideToolbar()
            immersive.setTranslucentStatusBar(true)
        }
        return false
    }
}
