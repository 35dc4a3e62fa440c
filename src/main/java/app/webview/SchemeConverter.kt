/*
 * Turns URLs whose scheme is listed in WebViewConfig.schemas into JsBridgeRequest objects, picking
 * a module/method pair and JSON parameters from the URI host and query. Other schemes yield null,
 * so a CompositeConverter can try its next converter.
 */
package app.webview

import android.net.Uri
import android.util.Pair
import app.config4.WebViewConfig
import com.netease.cloudmusic.core.jsbridge.JsBridgeRequest
import org.json.JSONArray
import org.json.JSONObject

internal class SchemeConverter(private val config: WebViewConfig) : UrlConverter {

    override fun convert(input: String): JsBridgeRequest? {
        val uri = Uri.parse(input)
        if (!config.schemas.contains(uri.scheme)) {
            return null
        }
        val jsb: Pair<String, String>
        val params: JSONObject?
        val host = uri.host
        // Unlisted hosts, and URLs with no host such as x:y, become navigator.openURL with the
        // whole input as url.
        when (host) {
            null -> {
                jsb = Pair("navigator", "openURL")
                params = JSONObject()
                params.put("url", input)
            }
            "back", "close", "popupclose" -> {
                jsb = Pair("navigator", "pop")
                params = null
            }

            "immsg" -> {
                jsb = Pair("playlive", "immsg")
                params = JSONObject()
                // Every query parameter is copied. For a repeated name, getQueryParameter gives
                // only the first value.
                uri.queryParameterNames.forEach {
                    params.put(it, uri.getQueryParameter(it))
                }
            }

            "ui" -> {
                jsb = Pair("page", "setUI")
                params = JSONObject()
                // The query name types is sent under the key type.
                params.put("type", uri.getQueryParameter("types"))
                params.put("callback", uri.getQueryParameter("callback"))
            }

            "settopbutton" -> {
                jsb = Pair("page", "setTopButton")
                params = JSONObject()
                val callback = uri.getQueryParameter("callback")
                val button = JSONObject()
                button.put("title", uri.getQueryParameter("title"))
                button.put("callback", callback)
                // The callback doubles as the button id: callback=cb gives {title, callback: cb,
                // id: cb} in a one-element rightButtons array.
                button.put("id", callback)
                params.put("rightButtons", JSONArray(listOf(button)))
            }

            "popupbg" -> {
                jsb = Pair("playlive.popup", "bg")
                params = JSONObject()
                params.put("alpha", uri.getQueryParameter("alpha"))
                params.put("color", uri.getQueryParameter("color"))
            }

            "popupinnerback" -> {
                jsb = Pair("playlive.popup", "innerback")
                params = null
            }

            "setnavigationtitle" -> {
                jsb = Pair("page", "setTitle")
                params = JSONObject()
                params.put("title", uri.getQueryParameter("title"))
            }

            "popupinneropenurl" -> {
                params = JSONObject()
                params.put("url", uri.getQueryParameter("url"))
                jsb = Pair("playlive.popup", "inneropenurl")
            }

            else -> {
                jsb = Pair("navigator", "openURL")
                params = JSONObject()
                params.put("url", input)
            }
        }

        // The host is passed along with the pair, and params stays null for pop and innerback.
        return JsBridgeRequest(jsb, params, null, Long.MAX_VALUE, host, "")
    }
}
