/*
 * Keeps an l_2 privately and declares a_2 without adding any members.
 */
package app.diagnostics

import w4.l_2
import z5.a_2

class UserMetadataHolder(private val userMetadata: l_2) : a_2 {

}
