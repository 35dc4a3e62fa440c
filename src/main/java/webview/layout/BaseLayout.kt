/*
 * Sealed parent for the content, floating, progress and toolbar layouts.
 */
package webview.layout

sealed class BaseLayout : ViewLocation()
