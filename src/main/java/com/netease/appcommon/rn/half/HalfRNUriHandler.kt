/*
 * Routes a URI either into a half-screen RN dialog or into a wrapper activity. It builds the page
 * title from the component and split query parameters and parses the popup style from the full
 * link. Then, depending on launchWithActivity and the type of the request context, it either
 * launches HalfRNDialog directly or hands the link to DialogWrapperActivity.
 */
package com.netease.appcommon.rn.half

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.netease.appcommon.dialog.DialogWrapperActivity
import com.sankuai.waimai.router.core.UriRequest
import org.json.JSONObject
import app.popup.WebPageParams
import app.popup.parsePopupOpen

class HalfRNUriHandler {
    companion object {
        fun handleHalf(request: UriRequest, uri: Uri): Boolean {
            val link = uri.toString()
            val mode = uri.getQueryParameter("split") ?: ""
            // For example, component=Foo and split=bar give the title Foo@bar; without split the
            // title is just Foo.
            val title: String = (uri.getQueryParameter("component") ?: "") + if (mode.isNotEmpty()) "@$mode" else ""
            val launchWithActivity = uri.getQueryParameter("launchWithActivity") ?: "0"
            // A link that does not parse as a popup returns false, so the request is left
            // unhandled here.
            val (style, extra: JSONObject?) = parsePopupOpen(link) ?: return false
            val ctx = request.context
            // With launchWithActivity=1 the dialog opens only inside DialogWrapperActivity; any
            // other value opens it only from a FragmentActivity. Every other case sends the link
            // to DialogWrapperActivity.
            val startDialogActivity = launchWithActivity == "1" && ctx is DialogWrapperActivity
            val startDirectly = launchWithActivity != "1" && ctx is FragmentActivity
            if (startDirectly || startDialogActivity) {
                val params = WebPageParams(style)
                params.title = title
                params.url = link
                params.applyUriParams(uri, extra)
                val dialog = HalfRNDialog.launch(request.context as FragmentActivity, params)
                // Inside the wrapper, closing the dialog also finishes the wrapper activity.
                if (ctx is DialogWrapperActivity) {
                    dialog?.setDismissListener {
                        ctx.finish()
                    }
                }
                return true
            } else {
                DialogWrapperActivity.launch(ctx, link)
                return true
            }
        }
    }

}
