/*
 * Throwable subclass with no members of its own.
 */
package app.billing

@Suppress("unused")
class PayException : Throwable()
