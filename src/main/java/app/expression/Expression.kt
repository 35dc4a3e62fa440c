/*
 * Sealed root of the boolean expression tree, so the evaluator's when covers every node kind.
 */
package app.expression

sealed class Expression
