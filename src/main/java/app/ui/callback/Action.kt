/*
 * A single-method callback with no arguments or result, usable as a lambda.
 */
package app.ui.callback

internal fun interface Action {
    fun run()
}
