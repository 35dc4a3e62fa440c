package app.pelvidex.touch

/**
 * Tagged item with an integer priority that can be shown and hidden.
 */
interface BarItem {
    val tag: String

    val priority: Int

    fun show()

    fun hide()
}
