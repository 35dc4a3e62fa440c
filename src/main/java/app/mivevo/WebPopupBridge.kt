/*
 * Exposes page-level commands that drive the popup host: the status bar colour, closing,
 * reloading, toolbar visibility and navigation. Most commands act on popupHost and do nothing when
 * it is null. openUrl and openPopup use the IRouter service with the current context instead, and
 * openBottomDialog needs fragmentActivity.
 */
package app.mivevo

import android.graphics.Color
import android.net.Uri
import androidx.core.graphics.ColorUtils
import app.ServiceLocator
import app.hybrid.HostResolver
import com.netease.cloudmusic.bottom.BottomDialogs
import com.netease.cloudmusic.core.router.IRouter
import org.json.JSONObject
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.regex.Pattern

class WebPopupBridge : HostResolver() {

    fun setIdentifier(identifier: String) {
    }

    fun setAlphaColor(alpha: String, color: String) {
        // An empty colour becomes white, and a missing leading # is added, so "abc" becomes
        // "#abc".
        val color = color.takeIf { it.length > 0 }?.let {
            if (!it.startsWith("#")) {
                "#$it"
            } else {
                it
            }
        } ?: "#ffffff"
        // expand shorthand #rgb to #rrggbb
        val fixColor = if (Pattern.matches("^#([0-9a-fA-F]{3})$", color)) {
            val arr = color.toCharArray()
            if (arr.size == 4) {
                "#" + arr[1] + arr[1] + arr[2] + arr[2] + arr[3] + arr[3]
            } else {
                color
            }
        } else {
            color
        }
        // The alpha is a fraction scaled to 0..255 and truncated, so "0.5" gives 127. A
        // non-numeric alpha or an unparsable colour throws.
        val newColor = ColorUtils.setAlphaComponent(Color.parseColor(fixColor), (alpha.toFloat() * 255).toInt())
        popupHost?.setStatusBarColor(newColor)
    }

    fun close() {
        popupHost?.finish()
    }

    fun openBottomDialog(type: String) {
        fragmentActivity?.let {
            BottomDialogs.show(it)
        }
    }

    fun reload() {
        popupHost?.refresh()
    }

    fun openUrl(url: String) {
        val host = popupHost
        if (host != null) {
            // The URL is percent-decoded only for the host; the router receives it as given.
            host.loadUrl(URLDecoder.decode(url, "UTF-8"))
        } else {
            context?.let {
                ServiceLocator.getService(IRouter::class.java).routeInternal(it, url)
            }
        }
    }

    fun setModal(isModal: Boolean) {
        popupHost?.setToolbarVisible(isModal)
    }

    fun openPopup(params: JSONObject) {
        val url = params.optString("url")
        val json = JSONObject()
        json.put("vertical", params)
        // The whole params object is nested under "vertical", encoded, and carried in the
        // popupopen query parameter of the target url.
        val uri = Uri.parse(url).buildUpon().appendQueryParameter("popupopen", URLEncoder.encode(json.toString(), "UTF-8")).build()
        context?.let {
            ServiceLocator.getService(IRouter::class.java).routeInternal(it, uri)
        }
    }

}
