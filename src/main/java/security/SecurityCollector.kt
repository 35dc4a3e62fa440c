/*
 * Declares collection by id, optionally with SecurityOptions, plus a token.
 */
package security

interface SecurityCollector {
    fun collect(id: String)
    fun collectWithOptions(id: String, options: SecurityOptions)
    val token: String
}
