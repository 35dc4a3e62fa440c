/*
 * Window extensions that switch full-screen mode, light status bar icons and a transparent status
 * bar with content laid out under it.
 */
package app.systembar

import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager

fun Window.setupFullScreenWindow() {
    requestFeature(Window.FEATURE_NO_TITLE)
    addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
}

fun Window.setLightStatusBar(light: Boolean) {
    // Only the light-status-bar bit is set or cleared; all other system UI flags are kept.
    if (light) {
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    } else {
        decorView.systemUiVisibility =
            decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}


/**
 * Replaces all system UI flags rather than merging them, so a light-status-bar flag must be set
 * again afterwards; disabling resets the flags to 0 but leaves the colour transparent.
 */
fun Window.setTranslucentStatusBar(enable: Boolean) {
    if (enable) {
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        statusBarColor = Color.TRANSPARENT
    } else {
        decorView.systemUiVisibility = 0
        clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    }
}
