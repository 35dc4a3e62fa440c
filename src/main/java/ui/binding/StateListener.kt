/*
 * Callback for a plugin's state changes; true means shown.
 */
package ui.binding

fun interface StateListener {

    fun onStateChanged(show: Boolean)
}
