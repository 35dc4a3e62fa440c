/*
 * Node joining two subexpressions with AND or OR; evaluation computes both sides.
 */
package app.expression

data class LogicalExpression(
    val left: Expression,
    val operator: LogicalOperator,
    val right: Expression,
) : Expression()
