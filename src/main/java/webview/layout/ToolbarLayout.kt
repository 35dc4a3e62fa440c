/*
 * Open BaseLayout subtype; the named companion object has no members.
 */
package webview.layout

open class ToolbarLayout : BaseLayout() {
    companion object ToolbarLayoutFactory
}
