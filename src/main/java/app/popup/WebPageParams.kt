/*
 * Holds a web page's popup settings. applyUriParams fills url and closeSkeleton from query
 * parameters and, when overrideRatio parses as a float, writes it into the style's aspect ratio.
 */
package app.popup

import android.net.Uri
import java.io.Serializable
import org.json.JSONObject
import popup.style.PopupStyle

class WebPageParams(val style: PopupStyle) : Serializable {
    var url : String = ""
    var title : String = ""
    var subtitle : String = ""
    var name : String = ""
    var closeSkeleton : Boolean = false
        private set

    fun applyUriParams(uri: Uri, params: JSONObject?) {
        url = uri.getQueryParameter("url") ?: ""
        closeSkeleton = uri.getBooleanQueryParameter("closeSkeleton", false)
        // A value such as 1.5 is applied, while abc gives null and leaves the ratio unchanged.
        val overrideRatio = uri.getQueryParameter("overrideRatio")?.toFloatOrNull()
        if (overrideRatio != null) {
            style.aspectRatio = overrideRatio
        }
    }
}
