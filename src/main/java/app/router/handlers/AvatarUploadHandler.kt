/*
 * Turns a routed request into a profile-photo prompt. With a FragmentActivity context it builds a
 * dialog whose action button resolves the "h5_profile" key through UrlResolver and routes there
 * via KRouter, next to a cancel button. Any other context gets the original URI relaunched through
 * DialogWrapperActivity. The callback is completed in both cases as soon as the dialog is shown or
 * the wrapper is launched, so it never waits for a button tap.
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

class AvatarUploadHandler : UriHandler() {
    override fun handleInternal(request: UriRequest, callback: UriCallback) {
        val context = request.context
        if (context is FragmentActivity) {
            MultiActionDialogBuilder(context)
                .setTitle(title = BoldTextButton(stringRes = StringRes2.profileDialogTitle))
                .setContent(content = StyledButton(stringRes = StringRes2.profileDialogContent))
                .addButton(
                    ActionButton(
                        content = formatLabel("upload_profile_photo", StringRes2.uploadProfilePhoto),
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
        // 200 is reported here even though the user's choice in the dialog is still pending.
        callback.onComplete(200)
    }

    override fun shouldHandle(request: UriRequest): Boolean {
        return true
    }
}
