/*
 * Contract for a widget with a priority and tag that can be shown and hidden.
 */
package app.floating

interface FloatingWidget {
    val priority: Int
    val tag: String
    fun show()
    fun hide()
}
