/*
 * Sets the activity window's soft-input mode from keyboard_action: "1" resizes, "2" does nothing,
 * and any other non-empty value selects unspecified.
 */
package app.uri.handler

import android.net.Uri
import android.view.WindowManager
import app.systembar.ActivityToolbarDelegate

/**
 * keyboard_action = "1": resize；"2": nothing
 */
class KeyboardActionHandler(immersive: ActivityToolbarDelegate<*, *>) : QueryParamHandler(immersive, "keyboard_action") {
    override fun handleParam(uri: Uri, queryParam: String): Boolean {
        val mode = when {
            (queryParam == "1") -> WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            (queryParam == "2") -> WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
            else -> WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED
        }
        immersive.activity.window.setSoftInputMode(mode)
        // AdjustHandler sets the same soft-input mode, so when both parameters are applied, the
        // later call overrides the earlier one.
        return false
    }
}
