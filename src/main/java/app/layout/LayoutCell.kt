package app.layout

/**
 * One item's rect as FlowLayoutCalculator lays it out; width and height follow the edges, so an
 * item keeps its size when the far edge is moved before the near one.
 */
class LayoutCell(var left: Int, var top: Int, var right: Int, var bottom: Int) {
    val width: Int
        get() = right - left
    val height: Int
        get() = bottom - top
}
