/*
 * Wraps one expression; evaluation simply delegates to the wrapped expression.
 */
package app.expression

data class SubExpression(val expression: Expression) : Expression()
