/*
 * Makes a span of text clickable: a click turns the span's url, plus optional query parameters,
 * into a routing request sent through KRouter, and drawing styles the text from LinkConfig. URLs
 * without a scheme are first passed to UrlResolver; URLs with a scheme, or ones it cannot resolve,
 * go straight to routing.
 */
package app.richtext

import android.net.Uri
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import com.netease.appservice.router.KRouter
import com.netease.cheers.message.impl.detail.meta.LinkConfig
import com.netease.cloudmusic.core.router.RouterRequest
import org.json.JSONObject
import web.router.UrlRouteHandler
import webshare.UrlResolver

class LinkSpan(
    private val text: String?,
    private val url: String?,
    private val params: String?,
    private val parameters: Map<String, Any>?,
    private val config: LinkConfig,
    private val underline: Boolean
) : ClickableSpan() {

    /**
     * Routes only non-empty URLs, using the clicked view's context for the request.
     */
    private fun routeUrl(view: View, url: String, text: String?) {
        if (!TextUtils.isEmpty(url)) {
            KRouter.route(
                RouterRequest(
                    view.context, url
                )
            )
        }
    }

    override fun onClick(widget: View) {
        if (!TextUtils.isEmpty(this.url)) {
            this.url?.let { url ->
                //第一步，判断url是否是一个schame
                var scheme = Uri.parse(url).scheme
                // Only scheme-less URLs are resolved; an empty resolution falls through to the
                // routing at the bottom.
                if (TextUtils.isEmpty(scheme)) {
                    val resolver = UrlResolver
                    val resolved = resolver.resolveUrl(url)
                    if (!TextUtils.isEmpty(resolved)) {
                        val resolvedUrl = resolver.resolveUrl(url)

                        // 如果有 parameters 直接用
                        if (parameters != null && parameters.isNotEmpty()) {
                            val uriBuilder = Uri.parse(resolvedUrl).buildUpon()
                            for ((k, v) in parameters) {
                                uriBuilder.appendQueryParameter(k, v.toString())
                            }
                            routeUrl(widget, uriBuilder.toString(), text)
                            return
                        }

                        // 如果 parameters 没有，再尝试解析 params（JSON 字符串）
                        if (!TextUtils.isEmpty(params)) {
                            // Each JSON key becomes a query parameter using its value's toString;
                            // a malformed params string logs the exception and routes nothing.
                            try {
                                val jsonObject = JSONObject(params)
                                val uriBuilder = Uri.parse(resolvedUrl).buildUpon()
                                val keys = jsonObject.keys()
                                while (keys.hasNext()) {
                                    val k1 = keys.next()
                                    uriBuilder.appendQueryParameter(k1, jsonObject[k1].toString())
                                }
                                routeUrl(widget, uriBuilder.build().toString(), text)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            // 参数都不可用，直接使用解析后的 url
                            routeUrl(widget, resolvedUrl, text)
                        }

                        // Returning here keeps a resolved URL from also reaching the fallback
                        // routing below.
                        return
                    }
                }
                // Strings starting with "laike" are routed as they are; any other string is first
                // passed through UrlRouteHandler.parseUrl.
                if (url.startsWith("laike")) {
                    routeUrl(widget, url, text)
                } else {
                    routeUrl(widget, UrlRouteHandler.parseUrl(url), text)
                }
            }
        }
    }

    /**
     * Underline comes only from config; the constructor's underline flag instead forces fake bold,
     * as config.bold does.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = config.underline
        ds.color = config.linkColor
        ds.isFakeBoldText = config.bold || underline
    }
}
