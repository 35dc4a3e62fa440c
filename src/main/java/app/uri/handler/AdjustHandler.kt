/*
 * Reads the adjust query parameter and sets the activity window's soft-input mode: "pan" selects
 * adjust-pan, and any other non-empty value selects adjust-resize.
 */
package app.uri.handler

import android.net.Uri
import android.view.WindowManager
import app.systembar.ActivityToolbarDelegate

/**
 * adjust = resize/pan
 */
class AdjustHandler(immersive: ActivityToolbarDelegate<*, *>) : QueryParamHandler(immersive, "adjust") {
    override fun handleParam(uri: Uri, queryParam: String): Boolean {
        // Matching is exact and case-sensitive, so "Pan" falls through to resize.
        val mode = if (queryParam == "pan") {
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        } else {
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        }
        immersive.activity.window.setSoftInputMode(mode)
        return false
    }
}
