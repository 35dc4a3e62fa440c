/*
 * The two operators the boolean parser recognises, written as && and ||.
 */
package app.expression

enum class LogicalOperator {
    AND, OR
}
