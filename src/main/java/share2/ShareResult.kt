/*
 * Outcome of one share attempt: platform name, result value, error code and optional message.
 */
package share2

data class ShareResult(val platform: String, val result: Int, val code: Int, val message: String?)
