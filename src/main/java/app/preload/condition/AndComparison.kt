/*
 * Counts any nonzero comparison result as a match and combines list targets with "and" by default.
 */
package app.preload.condition

class AndComparison : ComparisonCondition() {

    override fun matchesResult(result: Int): Boolean {
        return result != 0
    }

    override var operator: String = "and"
        set(value) {
            field = value
        }

}
