/*
 * One id to precede and one to follow; 0 means unset, so both 0 is empty.
 */
package view.order

class SingleViewOrderInfo(
    var before: Int = 0,
    var after: Int = 0
) {
    fun isEmpty(): Boolean {
        return before == 0 && after == 0
    }
}
