package app.systembar

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import app.theme2.R

open class ToolbarBuilder< T:ToolbarActionListener>(val host:T) {

    val toolbarId = R.id.toolbar
    var toolbarLayoutId = R.layout.toolbar
    var isToolbarEnabled = true
    var isStatusBarHolderEnabled = true
    val isNavigationIconVisible = true
    val isAlternateNavigationIcon = false
    var navigationIconRes = R.drawable.ic_navigation
    val alternateNavigationIconRes = R.drawable.ic_navigation_alternate
    val statusBarId = R.id.status_bar_holder

    /**
     * 0 means the toolbar keeps its own color for that element.
     */
    var titleColor: Int = 0
    var subtitleColor: Int = 0
    var navigationIconColor: Int = 0

    /**
     * Backgrounds have no skip value and are always applied.
     */
    var toolbarBackground: ColorDrawable = ColorDrawable(Color.TRANSPARENT)

    var statusBarBackground: ColorDrawable = ColorDrawable(Color.TRANSPARENT)
    var textColorList: ColorStateList? = null
    /**
     * setUp skips applying this when it is 0.
     */
    var statusBarColor: Int = Color.TRANSPARENT



}
