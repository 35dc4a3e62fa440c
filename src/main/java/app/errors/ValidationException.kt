/*
 * Another message-only Exception subclass with no extra state or behaviour.
 */
package app.errors

@Suppress("unused")
class ValidationException(message: String) : Exception(message)
