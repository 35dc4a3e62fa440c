/*
 * Prompts for face authentication from a router request. A FragmentActivity context gets a dialog
 * whose action button is labelled by loading a string resource and, when tapped, routes a
 * RouterRequest through KRouter; that request is built from RouterLinks for the "account/faceAuth"
 * path. A cancel button sits beside the action. Any other context is relaunched with the request
 * URI through DialogWrapperActivity. The callback receives 200 once either path starts, and
 * shouldHandle accepts all requests.
 */
package app.router.handlers

import androidx.fragment.app.FragmentActivity
import com.netease.appcommon.dialog.DialogWrapperActivity
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cheers.message.impl.session.meta.loadString
import com.netease.cloudmusic.core.router.RouterRequest
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriHandler
import com.sankuai.waimai.router.core.UriRequest
import dialog.ActionButton
import dialog.BoldTextButton
import dialog.MultiActionDialogBuilder
import dialog.StyledButton
import dialog.TextButton
import res.StringRes2

class FaceAuthHandler : UriHandler() {
    override fun handleInternal(request: UriRequest, callback: UriCallback) {
        val context = request.context
        if (context is FragmentActivity) {
            MultiActionDialogBuilder(context)
                .setTitle(title = BoldTextButton(stringRes = StringRes2.faceAuthDialogTitle))
                .setContent(content = StyledButton(stringRes = StringRes2.faceAuthDialogContent))
                .addButton(
                    ActionButton(
                        content = StringRes2.faceAuthAction.loadString(),
                        onClick = {
                            KRouter.route(
                                RouterRequest(
                                    context,
                                    RouterLinks.getUri(listOf("account/faceAuth"))
                                )
                            )
                        }
                    )
                )
                .addButton(TextButton(stringRes = StringRes2.cancel))
                .show()
        } else {
            // The request URI is passed on whole as a string, so the wrapper receives the same
            // link that reached this handler.
            DialogWrapperActivity.launch(context, request.uri.toString())
        }
        callback.onComplete(200)
    }

    override fun shouldHandle(request: UriRequest): Boolean {
        return true
    }
}
