/*
 * Matches negative results except -2; for example -1 matches, -2 does not.
 */
package app.preload.condition

class LessThanComparison : ComparisonCondition() {
    override fun matchesResult(result: Int): Boolean = result < 0 && result != -2
}
