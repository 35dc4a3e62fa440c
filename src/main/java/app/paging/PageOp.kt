/*
 * Defines an edit that a page container applies in place to its cached item list.
 */
package app.paging

interface PageOp<T> {
    fun apply(list: MutableList<T>)
}
