package app.paging

/**
 * Replaces the whole content of a list with the given items.
 */
class ListReplacer<T>(setList: List<T>) : PageOp<T> {
    private val source: List<T> = setList

    /**
     * Clearing first means the list ends up holding exactly the source items, in their order.
     */
    override fun apply(list: MutableList<T>) {
        list.clear()
        list.addAll(source)
    }
}
