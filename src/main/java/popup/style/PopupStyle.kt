/*
 * Holds a popup's look and behavior and builds it from JSON. fromUrl takes a JSON string from the
 * "popupopen" query parameter and passes its "vertical" object to fromJson. fromJson starts from
 * the field defaults and overwrites only the keys that are present and not JSON null. Colors are
 * parsed as Android color strings; an unparsable one is logged and the default stays. Each call
 * returns a new instance, and PopupState, which holds one, is Serializable too.
 */
package popup.style

import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

open class PopupStyle : Serializable {
    var verticalAlignment = 0
    /**
     * -1 stays only on instances not built by fromJson with a JSON object, such as a null argument
     * or a missing "vertical". fromJson writes 320 when "width" is absent or null.
     */
    var width = -1
    var height = 0
    var bgColor1 = 0x00000000
    var bgColor2 = 0x00000000
    var bgColor3 = 0x00000000
    var maskColor = 0x00000000
    /**
     * 0xFFFFFFFF is a Long literal in Kotlin, so toInt is needed to fit the Int field. It gives
     * -1, with the same bits: every ARGB channel is at 255.
     */
    var color = 0xFFFFFFFF.toInt()
    var bgRadius = 0F
    var borderRadius = 0F
    var center = 0
    var angle = 0
    var canClose = true
    var showCloseBtn = false
    /**
     * fromJson also falls back to -1.0 when the JSON value is not numeric.
     */
    var closeBtnDistance = -1.0
    var hasEditor = false
    var forceEditor = false
    var modal = true
    var alpha = 1F
    var cancelable = true
    var dimBehind = false
    var refreshEnable = false
    var resizeFont = true
    var aspectRatio = 1F
    var positionType = 1
    var panEnable = false
    var dimAmount = -1F
    /**
     * Derived from the "status_bar_type" string, not from a boolean key.
     */
    var darkStatusBar = false
    var containerRectCorners = 0

    companion object PARSER {
        @JvmStatic
        fun fromJson(verticalJson: JSONObject?): PopupStyle {
            val style = PopupStyle()
            // A null object yields pure defaults, so width stays -1 here rather than 320.
            if (verticalJson == null) return style
            // isNull is true both for a missing key and for an explicit JSON null, so either one
            // keeps the default. A value that is present but not numeric passes this check, and
            // optDouble then returns NaN.
            if (!verticalJson.isNull("aspectRatio")) {
                style.aspectRatio = verticalJson.optDouble("aspectRatio").toFloat()
            }
            if (!verticalJson.isNull("positionType")) {
                style.positionType = verticalJson.optInt("positionType")
            }
            if (!verticalJson.isNull("maskColor")) {
                val color = verticalJson.optString("maskColor")
                try {
                    // parseColor accepts "#RRGGBB", "#AARRGGBB" and some color names. For example,
                    // "#80000000" gives 0x80000000, a half-transparent black. Anything else throws
                    // IllegalArgumentException.
                    style.maskColor = Color.parseColor(color)
                } catch (ex: IllegalArgumentException) {
                    // On a bad color string, the error is only logged and the field keeps its
                    // earlier value.
                    Log.d("Webview", "color = $color")
                    ex.printStackTrace()
                }
            }
            if (!verticalJson.isNull("color")) {
                val color = verticalJson.optString("color")
                try {
                    style.color = Color.parseColor(color)
                } catch (ex: IllegalArgumentException) {
                    Log.d("Webview", "color = $color")
                    ex.printStackTrace()
                }
            }
            if (!verticalJson.isNull("bgColor1")) {
                val color = verticalJson.optString("bgColor1")
                try {
                    style.bgColor1 = Color.parseColor(color)
                } catch (ex: IllegalArgumentException) {
                    Log.d("Webview", "bgColor1 = $color")
                    ex.printStackTrace()
                }
            }
            if (!verticalJson.isNull("bgColor2")) {
                val color = verticalJson.optString("bgColor2")
                try {
                    style.bgColor2 = Color.parseColor(color)
                } catch (ex: IllegalArgumentException) {
                    Log.d("Webview", "bgColor2 = $color")
                    ex.printStackTrace()
                }
            }
            if (!verticalJson.isNull("bgColor3")) {
                val color = verticalJson.optString("bgColor3")
                try {
                    style.bgColor3 = Color.parseColor(color)
                } catch (ex: IllegalArgumentException) {
                    Log.d("Webview", "bgColor3 = $color")
                    ex.printStackTrace()
                }
            }
            if (!verticalJson.isNull("angle")) {
                style.angle = verticalJson.optInt("angle")
            }
            if (!verticalJson.isNull("center")) {
                style.center = verticalJson.optInt("center")
            }
            if (!verticalJson.isNull("alpha")) {
                style.alpha = verticalJson.optDouble("alpha").toFloat()
            }
            if (!verticalJson.isNull("canClose")) {
                style.canClose = verticalJson.optBoolean("canClose")
            }
            if (!verticalJson.isNull("cancelable")) {
                style.cancelable = verticalJson.optBoolean("cancelable")
            }
            if (!verticalJson.isNull("dimBehind")) {
                style.dimBehind = verticalJson.optBoolean("dimBehind")
            }
            if (!verticalJson.isNull("showCloseBtn")) {
                style.showCloseBtn = verticalJson.optBoolean("showCloseBtn")
            }
            if (!verticalJson.isNull("closeBtnDistance")) {
                style.closeBtnDistance = verticalJson.optDouble("closeBtnDistance", -1.0)
            }
            if (!verticalJson.isNull("width")) {
                // optInt returns 0 for a value it cannot read as a number, so "width": "abc" sets
                // the width to 0, not 320.
                style.width = verticalJson.optInt("width")
            } else {
                style.width = 320
            }
            if (!verticalJson.isNull("hasEditor")) {
                style.hasEditor = verticalJson.optBoolean("hasEditor")
            }
            if (!verticalJson.isNull("forceEditor")) {
                style.forceEditor = verticalJson.optBoolean("forceEditor")
            }
            if (!verticalJson.isNull("borderRadius")) {
                style.borderRadius = verticalJson.optDouble("borderRadius").toFloat()
            }
            if (!verticalJson.isNull("bgRadius")) {
                style.bgRadius = verticalJson.optDouble("bgRadius").toFloat()
            }
            // The JSON key is "isModal", while the field is named modal.
            if (!verticalJson.isNull("isModal")) {
                style.modal = verticalJson.optBoolean("isModal")
            }
            if (!verticalJson.isNull("resizeFont")) {
                style.resizeFont = verticalJson.optBoolean("resizeFont")
            }
            if (!verticalJson.isNull("refreshEnable")) {
                style.refreshEnable = verticalJson.optBoolean("refreshEnable")
            }
            if (!verticalJson.isNull("verticalAlignment")) {
                style.verticalAlignment = verticalJson.optInt("verticalAlignment")
            }
            if (!verticalJson.isNull("panEnable")) {
                style.panEnable = verticalJson.optBoolean("panEnable")
            }
            if (!verticalJson.isNull("dimAmount")) {
                style.dimAmount = verticalJson.optDouble("dimAmount").toFloat()
            }
            if (!verticalJson.isNull("containerRectCorners")) {
                style.containerRectCorners = verticalJson.optInt("containerRectCorners", 0)
            }
            if (!verticalJson.isNull("height")) {
                style.height = verticalJson.optInt("height")
            }
            if (!verticalJson.isNull("status_bar_type")) {
                // Only the exact string "light" turns this off. For example, "dark", "" or "LIGHT"
                // all set darkStatusBar to true.
                style.darkStatusBar = verticalJson.optString("status_bar_type") != "light"
            }
            return style
        }

        // Reads the style from the JSON carried in the "popupopen" query parameter
        @JvmStatic
        fun fromUrl(url: String): PopupStyle? {
            val style: PopupStyle
            // getQueryParameter returns the decoded value, or null when the parameter is absent.
            val stylestr = Uri.parse(url).getQueryParameter("popupopen")
            // isEmpty covers both null and "", so either case returns null rather than a default
            // style.
            if (TextUtils.isEmpty(stylestr)) {
                return null
            }
            try {
                val datajson = JSONObject(stylestr)
                // A missing or null "vertical" gives a plain PopupStyle(), so its width is -1, not
                // fromJson's 320.
                style = if (datajson.isNull("vertical")) {
                    PopupStyle()
                } else {
                    // optJSONObject returns null when "vertical" is not an object, for example a
                    // string. fromJson then returns defaults.
                    fromJson(datajson.optJSONObject("vertical"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }
            return style
        }
    }
}
