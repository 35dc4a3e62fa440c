/*
 * Provides two window helpers. One walks a view's context wrappers to find its FragmentActivity.
 * The other switches a window between edge-to-edge layout with a transparent status bar and
 * cleared flags.
 */
package bottomsheet

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity

fun findFragmentActivity(view: View): FragmentActivity? {
    var context: Context? = view.context
    // Unwraps base contexts until a FragmentActivity appears, and returns null if the chain ends
    // without one.
    while (context is ContextWrapper) {
        if (context is FragmentActivity) {
            return context
        }

        context = context.baseContext
    }
    return null
}

fun setImmersiveMode(window: Window, newMode: Boolean) {
    val decorView = window.decorView
    if (newMode) {
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    } else {
        // Turning the mode off resets every system UI flag to zero and leaves the status bar color
        // as it was.
        decorView.systemUiVisibility = 0
        window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    }
}
