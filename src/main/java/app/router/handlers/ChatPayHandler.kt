/*
 * Sends a FragmentActivity caller straight to the address resolved for the "rn_chatpay" key, with
 * no dialog, and reopens the request URI through DialogWrapperActivity for any other context.
 * Every request is accepted and reported to the callback with 200 right after routing starts.
 */
package app.router.handlers

import androidx.fragment.app.FragmentActivity
import com.netease.appcommon.dialog.DialogWrapperActivity
import com.netease.appservice.router.KRouter
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriHandler
import com.sankuai.waimai.router.core.UriRequest
import webshare.UrlResolver

class ChatPayHandler : UriHandler() {
    override fun handleInternal(request: UriRequest, callback: UriCallback) {
        val context = request.context
        if (context is FragmentActivity) {
            val url = UrlResolver.resolveUrl("rn_chatpay")
            KRouter.routeInternal(context, url)
            callback.onComplete(200)
        } else {
            DialogWrapperActivity.launch(context, request.uri.toString())
            callback.onComplete(200)
        }
    }

    override fun shouldHandle(request: UriRequest): Boolean {
        return true
    }
}
