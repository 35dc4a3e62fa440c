/*
 * Exception for diagnosis failures; only code in this module can construct it.
 */
package app.diagnose

class DiagnoseException internal constructor(message: String) : Exception(message)
