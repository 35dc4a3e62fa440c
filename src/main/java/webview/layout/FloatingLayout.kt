/*
 * Open BaseLayout subtype; its companion object is named but empty.
 */
package webview.layout

open class FloatingLayout : BaseLayout() {
    companion object FloatingLayoutFactory
}
