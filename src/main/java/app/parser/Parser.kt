/*
 * Converts an input of type T into R for a key, with an optional targetOperator.
 */
package app.parser

interface Parser<T, R> {
    fun parse(key: String, input: T, targetOperator: String? = null): R
}
