/*
 * Matches only strictly positive comparison results; 0 and negatives fail.
 */
package app.preload.condition

class GreaterThanComparison : ComparisonCondition() {
    override fun matchesResult(result: Int): Boolean = result > 0
}
