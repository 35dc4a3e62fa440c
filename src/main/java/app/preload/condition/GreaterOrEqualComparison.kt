/*
 * Matches any comparison result of 0 or above, including 0.
 */
package app.preload.condition

class GreaterOrEqualComparison : ComparisonCondition() {
    override fun matchesResult(result: Int): Boolean = result >= 0
}
