/*
 * Login payload whose profile may be null; the empty companion allows companion extensions.
 */
package event

import com.netease.cheers.user.i.meta.Profile

data class LoginInfo(val userId: String, val isRegister: Boolean, val profile: Profile?) {
    companion object
}
