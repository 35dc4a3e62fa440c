/*
 * Mutable scroll settings: event flag, state, offsets, destination and a mode defaulting to
 * "distance".
 */
package app.scroll

data class ScrollInfo(
    var scrollEventEnable: Boolean = false,
    var scrollState: Int = 0,
    var offsetX: Int = 0,
    var offsetY: Int = 0,
    var destinationX: Int = 0,
    var destinationY: Int = 0,
    var mode: String = "distance"
) {
    companion object
}
