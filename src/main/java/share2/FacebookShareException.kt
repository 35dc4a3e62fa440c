/*
 * Carries a numeric code alongside the message of a FacebookException.
 */
package share2

import com.facebook.FacebookException

class FacebookShareException(val code: Int, message: String) : FacebookException(message)
