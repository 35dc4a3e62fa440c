package ui.scroll

import android.view.View

/**
 * Wraps a view to answer whether it can scroll further.
 */
abstract class ScrollableView<T: View>(val view: T) {
    /**
     * 是否还可以滑动
     *
     * @param dx delta x
     * @param dy delta y
     * @return true if can scroll
     */
    abstract fun canScroll(dx: Float, dy: Float): Boolean
}
