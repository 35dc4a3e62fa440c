/*
 * A WebView subclass with a disableScroll switch: when it is true, both canScroll checks report
 * false and overScrollBy does nothing, so the view acts as if it has no content to scroll in any
 * direction. When it is false, every override defers to the superclass.
 */
package com.netease.cloudmusic.live.hybrid.webview.widget

import android.content.Context
import android.util.AttributeSet
import com.netease.cloudmusic.ui.swipelayout.interceptor.InterceptorWebView

class LiveWebview(context: Context, attrs: AttributeSet?) : InterceptorWebView(context, attrs) {

    /**
     * The flag is read on every scroll query, so a change takes effect on the next check with no
     * reset needed.
     */
    var disableScroll = false

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        return if (disableScroll) {
            false
        } else {
            super.canScrollHorizontally(direction)
        }
    }

    override fun canScrollVertically(direction: Int): Boolean {
        return if (disableScroll) {
            false
        } else {
            super.canScrollVertically(direction)
        }
    }

    override fun overScrollBy(
        deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int, scrollRangeX: Int, scrollRangeY: Int, maxOverScrollX: Int, maxOverScrollY: Int, isTouchEvent: Boolean
    ): Boolean {
        return if (disableScroll) {
            false
        } else {
            super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent)
        }
    }
}
