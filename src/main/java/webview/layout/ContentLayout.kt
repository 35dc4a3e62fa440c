/*
 * Open BaseLayout subtype whose named companion object declares nothing.
 */
package webview.layout

open class ContentLayout : BaseLayout() {
    companion object ContentLayoutFactory
}
