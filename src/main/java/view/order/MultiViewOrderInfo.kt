/*
 * View ids a child should precede or follow; both lists empty means no ordering.
 */
package view.order

class MultiViewOrderInfo(
    var beforeIds: Array<Int> = emptyArray(),
    var afterIds: Array<Int> = emptyArray()
) {
    fun isEmpty(): Boolean {
        return beforeIds.isEmpty() && afterIds.isEmpty()
    }
}
