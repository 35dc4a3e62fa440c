/*
 * Exposes LoginManager.getUserId through the router as the UserIdService implementation.
 */
package app.login4

import com.sankuai.waimai.router.annotation.RouterService
import identity.UserIdService

@RouterService
class UserIdServiceImpl : UserIdService {
    override fun getUserId(): String {
        return LoginManager.getUserId()
    }
}
