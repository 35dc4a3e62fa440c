/*
 * Open BaseLayout subtype with an empty, named companion object.
 */
package webview.layout

open class ProgressLayout : BaseLayout() {
    companion object ProgressLayoutFactory
}
