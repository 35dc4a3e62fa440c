/*
 * Reads JSON from a URL's pendantopen query parameter and turns its background object into a
 * PendantLayout with size, paddings and gravity.
 */
package app.pendant

import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import org.json.JSONException
import org.json.JSONObject
import popup.style.PopupStyle

internal fun parseHorizontal(url: String?): PendantLayout? {
    if (url.isNullOrEmpty()) return null
    val text = Uri.parse(url).getQueryParameter("pendantopen")
    if (TextUtils.isEmpty(text)) return null
    try {
        val root = JSONObject(text!!)
        // An empty URL or parameter, or a missing or null background, returns null, as does
        // malformed JSON via the catch below.
        if (root.isNull("background")) return null
        val bg = root.optJSONObject("background") ?: return null
        val style = PopupStyle.PARSER.fromJson(bg)
        // Missing sizes become -1 and missing paddings 0; for example {"width":120} gives width
        // 120, height -1, all paddings 0 and centre gravity.
        style.width = if (bg.isNull("width")) -1 else bg.optInt("width")
        style.height = if (bg.isNull("height")) -1 else bg.optInt("height")
        val pt = if (bg.isNull("paddingTop")) 0 else bg.optInt("paddingTop")
        val pb = if (bg.isNull("paddingBottom")) 0 else bg.optInt("paddingBottom")
        val pl = if (bg.isNull("paddingLeft")) 0 else bg.optInt("paddingLeft")
        val pr = if (bg.isNull("paddingRight")) 0 else bg.optInt("paddingRight")
        val gravity = if (bg.isNull("gravity")) {
            Gravity.CENTER
        } else {
            // The value is used directly as an Android Gravity bit mask.
            bg.optInt("gravity")
        }
        return PendantLayout(style, pt, pb, pl, pr, gravity)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
    return null
}
