/*
 * An Exception subclass that wraps any Throwable as its cause.
 */
package app.errors

@Suppress("unused")
class WrappedException(throwable: Throwable) : Exception(throwable)
