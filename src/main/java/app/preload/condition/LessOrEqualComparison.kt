/*
 * Matches results at or below 0, except -2, which fails.
 */
package app.preload.condition

class LessOrEqualComparison : ComparisonCondition() {
    override fun matchesResult(result: Int): Boolean = result <= 0 && result != -2
}
