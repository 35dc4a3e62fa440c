/*
 * Sends every routed URI to the passive login screen, ignoring the URI's path and query.
 */
package account.init

import com.netease.appservice.rpc.ILoginService
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriHandler
import com.sankuai.waimai.router.core.UriRequest
import app.ServiceLocator

class LoginUriHandler : UriHandler() {
    /**
     * Accepting every request means this handler must be registered only where login is the
     * intended target.
     */
    override fun shouldHandle(request: UriRequest): Boolean {
        return true
    }

    override fun handleInternal(request: UriRequest, callback: UriCallback) {
        ServiceLocator.getService(ILoginService::class.java).openLoginPassive(request.context, false)
    }
}
