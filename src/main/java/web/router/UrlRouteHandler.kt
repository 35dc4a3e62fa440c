/*
 * Routes http, https and relative URIs. URLs with a popup style open in a half-height WebView
 * dialog. Other URLs open in the external browser when extlink=true, or are re-routed through the
 * in-app openurl link. parseUri first turns relative URIs into absolute ones on the API domain and
 * substitutes the language placeholder. Every branch of handleInternal reports completion with
 * code 200.
 */
package web.router

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.domain.DomainConfig
import com.netease.appcommon.dialog.DialogWrapperActivity
import com.netease.appcommon.webview.half.HalfWebViewDialog
import com.netease.appservice.language.Language
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriHandler
import com.sankuai.waimai.router.core.UriRequest
import popup.style.PopupState
import popup.style.PopupStyle

/**
 * Handles web URL routing with support for half-WebView and open-URL navigation
 */
class UrlRouteHandler : UriHandler() {

    /**
     * Scheme-less relative URIs are claimed too, so that parseUri can prefix them with the API
     * domain.
     */
    override fun shouldHandle(request: UriRequest): Boolean {
        val scheme = request.uri.scheme
        return scheme == "https" || scheme == "http" || !request.uri.isAbsolute
    }

    override fun handleInternal(request: UriRequest, callback: UriCallback) {
        // 1 marks a request coming from outside the app
        val isExternal = request.from == 1

        val url = parseUri(request.uri)
        // A non-null popup style selects the dialog path; null means a full-page route.
        val popup = PopupStyle.PARSER.fromUrl(url)
        val context = request.context

        if (popup != null) {
            // URL has popup style, check if we should use half-WebView
            if (context is FragmentActivity) {
                val state = PopupState(popup)
                // The dialog state carries the resolved URL in secondaryText and the external
                // marker in primaryText.
                state.secondaryText = url

                if (isExternal) {
                    state.primaryText = "BUNDLE_FROM_EXTERNAL"
                }

                val dialog = HalfWebViewDialog.launch(context, state)
                // When the host is a DialogWrapperActivity, dismissing the dialog also finishes
                // that activity.
                if (context is DialogWrapperActivity && dialog != null) {
                    dialog.setDismissListener(DialogInterface.OnDismissListener { di ->
                        finishActivity(context, di)
                    })
                }
                callback.onComplete(200)
            } else {
                // HalfWebViewDialog.launch only ever receives a FragmentActivity, so any other
                // context goes through DialogWrapperActivity with the URL.
                DialogWrapperActivity.launch(context, url)
                callback.onComplete(200)
            }
        } else {
            // Use external browser or in-app browser based on the extlink parameter
            val isExternalType = request.uri.getQueryParameter("extlink") == "true"
            if (isExternalType) {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an
                // Activity.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            } else {
                // Wraps the resolved URL as the url parameter of the openurl link and copies the
                // original from value. The next handler therefore still sees an external request
                // as external.
                val uri = RouterLinks.getUri(listOf("openurl")).buildUpon()
                val qdUri = uri.appendQueryParameter("url", url).build()
                val newRequest = UriRequest(request.context, qdUri)
                newRequest.from(request.from)
                KRouter.route(newRequest)
            }
            callback.onComplete(200)
        }
    }

    companion object {

        /**
         * Parse URI to complete web URL
         */
        @JvmStatic
        fun parseUri(uri: Uri): String {
            var url = uri.toString()

            // If URL is relative, add appropriate prefix
            if (!uri.isAbsolute) {
                if (!url.startsWith("/")) {
                    url = "/" + url
                }

                url = if (DomainConfig.getInstance().isDebugMode()) {
                    "https://" + DomainConfig.getInstance().getApiDomain() + url
                } else {
                    "http://" + DomainConfig.getInstance().getApiDomain() + url
                }
            }

            // Process URL placeholders
            return processUrlPlaceholders(url)
        }

        /**
         * Process URL placeholders (the language tag)
         */
        private fun processUrlPlaceholders(url: String): String {
            // Replaces each literal ${language} with Language.front; absolute URLs also get this
            // substitution.
            return url.replace("\${language}", Language.front)
        }

        /**
         * Parse string to complete web URL
         */
        @JvmStatic
        fun parseUrl(url: String): String {
            // Gives the same result as parseUri for a string, including the domain prefix for
            // relative paths.
            return parseUri(Uri.parse(url))
        }

        /**
         * The DialogInterface argument is unused. The context must be a FragmentActivity, or the
         * cast throws.
         */
        private fun finishActivity(
            context: Context, di: DialogInterface
        ) {
            (context as FragmentActivity).finish()
        }
    }
}
