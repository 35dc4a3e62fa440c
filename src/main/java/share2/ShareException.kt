/*
 * Plain exception carrying a numeric code next to its message.
 */
package share2

class ShareException(val code: Int, message: String):Exception(message)
