/*
 * Reads the popupopen query parameter of a URL as JSON and returns a popup style with its vertical
 * config. The style is parsed from the vertical object when one is present. Otherwise it is a
 * default style with a null config, and the result is null when the parameter is empty or invalid
 * JSON.
 */
package app.popup

import android.net.Uri
import android.text.TextUtils
import org.json.JSONException
import org.json.JSONObject
import popup.style.PopupStyle

/**
 * 解析 popupopen 参数，构建弹层样式及其 vertical JSON 配置。
 */
fun parsePopupOpen(url: String): Pair<PopupStyle, JSONObject?>? {
    val popupOpenString = Uri.parse(url).getQueryParameter("popupopen")
    if (TextUtils.isEmpty(popupOpenString)) {
        return null
    }

    try {
        val obj = JSONObject(popupOpenString!!)
        if (!obj.isNull("vertical")) {
            val vertical = obj.optJSONObject("vertical")
            val res = PopupStyle.PARSER.fromJson(vertical)
            return res to vertical
        }
        return PopupStyle() to null
    } catch (e: JSONException) {
        e.printStackTrace()
        return null
    }
}
