package ui.scroll

import android.view.ViewConfiguration
import android.webkit.WebView
import com.netease.cloudmusic.ui.swipelayout.interceptor.InterceptorWebView

class WebViewScrollable(view: WebView) : ScrollableView<WebView>(view) {
    override fun canScroll(dx: Float, dy: Float): Boolean {
        // dy >= 0: scrollable while the page is scrolled away from its top
        if (!(dy < 0)) {
            // An InterceptorWebView decides itself: scrollable exactly when it does not intercept.
            if (view is InterceptorWebView) {
                return !(view as InterceptorWebView).shouldIntercept()
            }
            // An offset within the touch slop counts as being at the top.
            return view.scrollY > ViewConfiguration.getTouchSlop()
        }

        // dy < 0: scrollable while the content reaches past the bottom edge
        return !(view.contentHeight * view.scale <= view.height + view.scrollY)
    }
}
