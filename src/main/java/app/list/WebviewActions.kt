/*
 * Declares the page-level actions a webview host exposes, such as toolbar, navigation and reload.
 */
package app.list

interface WebviewActions {
    fun setStatusBarColor(color: Int)

    fun finish()

    fun refresh()

    fun setToolbarVisible(input: Boolean)

    fun setGestureBackDisabled(disableGestureBack: Boolean)

    fun loadUrl(url: String)
}
