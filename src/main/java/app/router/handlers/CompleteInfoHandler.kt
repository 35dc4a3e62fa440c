/*
 * Shows a dialog asking the user to complete profile information. With a FragmentActivity context
 * the dialog offers a "complete_info" action, which resolves the "h5_profile" key and routes there
 * through KRouter, plus a cancel button. Other contexts reopen the request URI via
 * DialogWrapperActivity. The callback gets 200 straight after either path, before any button is
 * tapped, and shouldHandle accepts all requests.
 */
package app.router.handlers

import androidx.fragment.app.FragmentActivity
import app.message.effect.formatLabel
import com.netease.appcommon.dialog.DialogWrapperActivity
import com.netease.appservice.router.KRouter
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriHandler
import com.sankuai.waimai.router.core.UriRequest
import dialog.ActionButton
import dialog.BoldTextButton
import dialog.MultiActionDialogBuilder
import dialog.StyledButton
import dialog.TextButton
import res.StringRes2
import webshare.UrlResolver

class CompleteInfoHandler : UriHandler() {
    override fun handleInternal(request: UriRequest, callback: UriCallback) {
        val context = request.context
        if (context is FragmentActivity) {
            // The action label is built by formatLabel from a key plus a string resource, not from
            // the resource alone.
            MultiActionDialogBuilder(context)
                .setTitle(title = BoldTextButton(stringRes = StringRes2.profileDialogTitle))
                .setContent(content = StyledButton(stringRes = StringRes2.profileDialogContent))
                .addButton(
                    ActionButton(
                        content = formatLabel("complete_info", StringRes2.completeInfo),
                        onClick = {
                            val url = UrlResolver.resolveUrl("h5_profile")
                            KRouter.route(UriRequest(context, url))
                        }
                    )
                )
                .addButton(TextButton(stringRes = StringRes2.cancel))
                .show()
        } else {
            DialogWrapperActivity.launch(context, request.uri.toString())
        }
        callback.onComplete(200)
    }

    override fun shouldHandle(request: UriRequest): Boolean {
        return true
    }
}
