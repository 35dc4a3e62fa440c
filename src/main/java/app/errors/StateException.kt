/*
 * An Exception subclass carrying only a message string; it adds no fields.
 */
package app.errors

@Suppress("unused")
class StateException(message: String) : Exception(message)
