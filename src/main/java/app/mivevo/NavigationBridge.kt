/*
 * Handles page navigation requests from a web page through a HostResolver. It closes the hosting
 * popup, opens URLs through the IRouter service, toggles gesture back and resolves named routes
 * from the navigator or app config. Across openUrl and openRouteByKey, a __replace=1 query
 * parameter on the final URI closes the popup after routing.
 */
package app.mivevo

import android.content.ContextWrapper
import android.net.Uri
import app.AppContext
import app.ServiceLocator
import app.hybrid.HostResolver
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.core.router.IRouter
import com.netease.cloudmusic.core.router.RouterRequest
import org.json.JSONObject

class NavigationBridge : HostResolver() {

    fun closeWindow() {
        popupHost?.finish()
    }

    fun openUrl(uri: String?) {
        if (uri.isNullOrEmpty()) {
            return
        }
        // Falls back to the application context when no activity is attached.
        val context: ContextWrapper = fragmentActivity ?: AppContext.getInstance()
        val navigator = navigatorHost
        val openUri = Uri.parse(uri)
        // getQueryParameter throws on non-hierarchical URIs such as "mailto:x", so any failure
        // counts as no replace.
        val replace = runCatching {
            openUri.getQueryParameter("__replace") == "1"
        }.getOrDefault(false)
        // A scheme the navigator supports goes through a RouterRequest flagged FIELD_OPEN_URL.
        // Everything else goes through routeInternal, including when there is no navigator.
        if (navigator != null) {
            val isSupportScheme = navigator.supportsScheme(openUri.scheme ?: "")
            if (isSupportScheme) {
                val router = ServiceLocator.getService(IRouter::class.java)
                val request = RouterRequest(context, uri).putExtra("FIELD_OPEN_URL", true)
                // The FIELD_OPEN_URL extra is set before defaults are applied, and the request is
                // then routed.
                request.applyDefaults()
                router.route(request)
                if (replace) {
                    popupHost?.finish()
                }
                return
            }
        }
        ServiceLocator.getService(IRouter::class.java)
            .routeInternal(context, uri)
        if (replace) {
            popupHost?.finish()
        }
    }

    fun setGestureBackDisabled(disableGestureBack: Boolean?) {
        // A null argument leaves the current gesture setting unchanged.
        disableGestureBack?.run {
            popupHost?.setGestureBackDisabled(this)
        }
    }

    fun openRouteByKey(params: JSONObject, key: String?) {
        if (key.isNullOrEmpty()) {
            return
        }
        val navigator = navigatorHost
        // The navigator's value takes precedence, and the app config is consulted only when there
        // is no navigator or it returns null; config defaults to an empty string, which aborts.
        val customNavigationRouteKey = navigator?.queryParam(key)
            ?: ServiceLocator.getService(ICustomConfig::class.java)
                .getAppCustomConfig("", key)
        if (customNavigationRouteKey.isEmpty()) {
            return
        }
        var route = customNavigationRouteKey
        val paramsInJson = params.optJSONObject("params")
        val paramsMapOpt = mutableMapOf<String, String>()
        var replace = false
        if (paramsInJson != null) {
            // Params matching a ${name} placeholder fill it in, the rest become query parameters
            for (paramKey in paramsInJson.keys()) {
                if (route.contains("\${$paramKey}")) {
                    route = route.replace(
                        "\${$paramKey}",
                        Uri.encode(paramsInJson.optString(paramKey), null), false
                    )
                } else {
                    // Null values that match no placeholder are dropped instead of becoming query
                    // parameters.
                    if (!paramsInJson.isNull(paramKey)) {
                        paramsMapOpt[paramKey] = paramsInJson.optString(paramKey)
                    }
                }
            }
            val navigateUri = Uri.parse(route).buildUpon()
            for ((paramKey, paramValue) in paramsMapOpt) {
                navigateUri.appendQueryParameter(paramKey, paramValue)
            }
            // The route key is appended only on this branch, where a params object was supplied.
            navigateUri.appendQueryParameter("__key", key)
            val routeUri = navigateUri.build()
            // Read from the built URI, so a __replace passed as an ordinary param also triggers
            // closing.
            replace = runCatching { routeUri?.getQueryParameter("__replace") == "1" }.getOrDefault(false)
            route = routeUri.toString()
        } else {
            replace = runCatching { Uri.parse(route).getQueryParameter("__replace") == "1" }.getOrDefault(
                false
            )
        }
        // Routing is skipped when the resolver's context is null, but the replace-close below
        // still runs.
        context?.let {
            ServiceLocator.getService(IRouter::class.java).routeInternal(it, route)
        }
        if (replace) {
            popupHost?.finish()
        }
    }

    /**
     * Each of these three close requests finishes popupHost and does nothing when there is none.
     */
    fun goBack() {
        popupHost?.finish()
    }

    fun finishPage() {
        popupHost?.finish()
    }

    fun finishActivity() {
        popupHost?.finish()
    }

    fun noop() {
    }

    fun echo(params: JSONObject): JSONObject {
        return params
    }
}
