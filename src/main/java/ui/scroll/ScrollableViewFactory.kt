/*
 * Wraps WebViews as WebViewScrollable; every other view gets null.
 */
package ui.scroll

import android.view.View
import android.webkit.WebView

class ScrollableViewFactory {

    fun createScrollable(view: View): ScrollableView<out View>? = when (view) {
        is WebView -> WebViewScrollable(view)
        else -> null
    }
}
