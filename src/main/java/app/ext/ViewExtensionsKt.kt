/*
 * Toggles a view between GONE, which frees its layout space, and VISIBLE.
 */
package app.ext

import android.view.View

/**
 * 隐藏View
 */
fun View.hide() {
    this.visibility = View.GONE
}

/**
 * 显示View
 */
fun View.show() {
    this.visibility = View.VISIBLE
}
