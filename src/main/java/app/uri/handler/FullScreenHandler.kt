/*
 * Applies the full_screen query parameter to the activity. A true value hides the toolbar and,
 * unless keep_status_bar=true, switches the window to fullscreen with a translucent status bar; a
 * false value forces non-fullscreen and shows the toolbar.
 */
package app.uri.handler

import android.net.Uri
import android.view.WindowManager
import app.systembar.ActivityToolbarDelegate

/**
 * full_screen = 1/true
 */
class FullScreenHandler(immersive: ActivityToolbarDelegate<*, *>) : QueryParamHandler(immersive, "full_screen") {
    override fun handleParam(uri: Uri, queryParam: String): Boolean {
        // A number counts as true only when it equals 1, so "2" is false; a non-number goes
        // through toBoolean, where only "true" in any case is true.
        val fullScreen = queryParam.toIntOrNull()?.run {
            this == 1
        } ?: queryParam.toBoolean()
        // A missing keep_status_bar, or any value other than "true", means the status bar is
        // hidden.
        val keepStatusBar = uri.getQueryParameter("keep_status_bar")?.toBoolean() ?: false
        if (fullScreen) {
            //全屏展示，进行沉浸式，决定是否保留StatusBar
            if (!keepStatusBar) {
                val window = immersive.activity.window
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                val fullscreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                window.addFlags(fullscreenFlag)
            }
            immersive.hideToolbar()
            if (keepStatusBar) {
                // When the status bar is kept, the window flags stay untouched and only the status
                // bar is made translucent.
                immersive.setTranslucentStatusBar(true)
            }
        } else {
            //标准样式
            val window = immersive.activity.window
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            immersive.showToolbar()
        }
        return true
    }
}
