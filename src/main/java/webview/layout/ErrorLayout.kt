/*
 * Extends ViewLocation directly, so unlike the other layouts it is not a BaseLayout.
 */
package webview.layout

open class ErrorLayout : ViewLocation() {
    companion object ErrorLayoutFactory
}
