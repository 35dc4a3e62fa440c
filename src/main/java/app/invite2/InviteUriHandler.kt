/*
 * Validates an invite route: it reads the type and beInvitedUserId query parameters from the
 * request URI. When either one is missing or empty, it shows an error toast and completes the
 * routing callback with code 500.
 */
package app.invite2

import androidx.fragment.app.FragmentActivity
import com.netease.appservice.router.RouterLinks
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriHandler
import com.sankuai.waimai.router.core.UriRequest
import inviteres.StringRes
import app.util4.ToastUtils

class InviteUriHandler : UriHandler() {
    override fun handleInternal(request: UriRequest, callback: UriCallback) {
        val type = request.uri.getQueryParameter("type")
        val beInvitedUserId = request.uri.getQueryParameter("beInvitedUserId")
        val intentExtra = RouterLinks.getIntentExtra(request)
        if (null != intentExtra) {
            intentExtra.getInt("invite_source", -1)
        }
        val context = request.context
        if (type.isNullOrEmpty() || beInvitedUserId.isNullOrEmpty()) {
            ToastUtils.show(StringRes.router_invite_error)
            callback.onComplete(500)
        } else if (context is FragmentActivity) {
            // A complete invite link is accepted without further handling
        }
    }

    /**
     * Accepts every request, so the parameter check in handleInternal alone decides the outcome.
     */
    override fun shouldHandle(request: UriRequest): Boolean {
        return true
    }

    companion object
}
