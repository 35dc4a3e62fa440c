/*
 * Opens a URL in WebViewActivity, or in a half-height WebView dialog when the URL carries a popup
 * style. handleInternal first checks the url query parameter for a popup style, and otherwise
 * defers to the base activity handler. createIntent takes the URL from the url query parameter, or
 * from the request's url field when the parameter is empty, and appends system parameters. It then
 * maps flags from the URL's own query to intent extras.
 */
package web.router

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.netease.appcommon.dialog.DialogWrapperActivity
import com.netease.appcommon.webview.WebViewActivity
import com.netease.appcommon.webview.half.HalfWebViewDialog
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriRequest
import hybrid.style.appendSystemParams
import popup.style.PopupState
import popup.style.PopupStyle
import com.sankuai.waimai.router.activity.AbsActivityHandler

/**
 * Handles navigation to WebView activities based on URI parameters
 * Manages URL parsing, parameter extraction, and appropriate navigation flags
 */
class WebViewRouteHandler : AbsActivityHandler() {

    companion object {
        /**
         * Closes the hosting activity when the half dialog is dismissed; the cast requires a
         * FragmentActivity.
         */
        private fun finishActivity(
            context: Context, di: DialogInterface
        ) {
            (context as FragmentActivity).finish()
        }
    }

    override fun createIntent(request: UriRequest): Intent {
        val uri = request.uri
        // 1 marks a request coming from outside the app
        val external = request.from == 1

        // Extract URL parameters from the request
        val url = uri.getQueryParameter("url").let { urlParam ->
            if (urlParam.isNullOrEmpty()) {
                // Fallback for callers that pass the URL as a request field instead of in the URI
                // query.
                request.getStringField("url")
            } else {
                urlParam
            }
        }?.appendSystemParams()
        val title = uri.getQueryParameter("title")

        val intent = Intent(request.context, WebViewActivity::class.java)

        // The flags below are read from the target URL after appendSystemParams, not from the
        // route URI; only title comes from the route URI.
        val webUri = Uri.parse(url)

        // Extract additional parameters from the URL
        val shengBoUa = webUri.getQueryParameter("shengbo") == "1"
        val simpleWebView = webUri.getQueryParameter("simple")

        val disableGestureBack = webUri.getQueryParameter("disableGestureBack")

        // The URL travels as the intent action, not as an extra.
        intent.setAction(url)

        // Set basic parameters
        intent.putExtra("title", title)
        intent.putExtra("BUNDLE_SHENGBO_UA", shengBoUa)
        // simple_webview is always set, and is true only for simple=1. PARAM_DISABLE_GESTURE_BACK
        // is likewise true only for "1".
        if (simpleWebView == "1") {
            intent.putExtra("simple_webview", true)
        } else {
            intent.putExtra("simple_webview", false)
        }

        intent.putExtra("PARAM_DISABLE_GESTURE_BACK", disableGestureBack == "1")
        // Set external flag if applicable
        if (external) {
            // For in-app requests the extra is absent rather than false.
            intent.putExtra("BUNDLE_FROM_EXTERNAL", external)
        }

        // Extract directOpen parameter from the URL's query parameters
        val directOpen = webUri.getQueryParameter("directOpen")

        // Empty directOpen values are not forwarded.
        if (directOpen != null && directOpen.isNotEmpty()) {
            intent.putExtra("PARAM_DIRECT_OPEN", directOpen)
        }

        return intent
    }

    override fun handleInternal(request: UriRequest, callback: UriCallback) {
        val external = request.from == 1
        val uri = request.uri
        // Only the query parameter is checked here. A URL given solely as the url field skips the
        // popup check and opens as a full page.
        val url = uri.getQueryParameter("url")

        if (url != null) {
            val popup = PopupStyle.PARSER.fromUrl(url)
            if (popup != null) {
                val context = request.context
                if (context is FragmentActivity) {
                    val state = PopupState(popup)
                    // The dialog receives the raw url, without the system parameters that
                    // createIntent appends.
                    state.secondaryText = url
                    if (external) {
                        state.primaryText = "BUNDLE_FROM_EXTERNAL"
                    }
                    val dialog = HalfWebViewDialog.launch(context, state)
                    if (context is DialogWrapperActivity && dialog != null) {
                        dialog.setDismissListener(DialogInterface.OnDismissListener { di ->
                            finishActivity(context, di)
                        })
                    }
                    callback.onComplete(200)
                } else {
                    DialogWrapperActivity.launch(context, url)
                    callback.onComplete(200)
                }
                // Returns here so the activity route is not started as well.
                return
            }
        }
        super.handleInternal(request, callback)
    }
}
