/*
 * Matches only when the comparison result is exactly 0.
 */
package app.preload.condition

class EqualComparison : ComparisonCondition() {
    override fun matchesResult(result: Int): Boolean = result == 0
}
