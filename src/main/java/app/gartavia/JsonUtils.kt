package app.gartavia

import android.text.TextUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * A null array, a JSON null, an index out of range or an empty string all give the default.
 */
fun JSONArray?.getArrayStringOr(index: Int, default: String): String = this?.let { array ->
        if (array.isNull(index)) default else {
            val result = runCatching { array.getString(index) }
            result.onFailure { it.printStackTrace() }
            result.getOrDefault(default).let { value -> if (TextUtils.isEmpty(value)) default else value }
        }
    } ?: default

fun JSONObject?.getStringOr(key: String, default: String): String =
    this?.let { json ->
        if (json.isNull(key)) default else {
            val result = runCatching { json.getString(key) }
            result.onFailure { it.printStackTrace() }
            result.getOrDefault(default).let { value -> if (TextUtils.isEmpty(value)) default else value }
        }
    }
        ?: default

/**
 * Unlike getArrayStringOr, an empty string is returned as is, not replaced.
 */
fun JSONArray?.getArrayStringOrNull(index: Int): String? =
    this?.let { array ->
        if (array.isNull(index)) null else runCatching { array.getString(index) }.onFailure { it.printStackTrace() }
            .getOrNull()
    }

fun JSONObject?.getStringOrNull(key: String): String? = this?.let { json ->
    if (json.isNull(key)) null else runCatching { json.getString(key) }.onFailure { it.printStackTrace() }.getOrNull()
}

/**
 * The new empty array is not added to the receiver.
 */
fun JSONObject?.getArrayOrEmpty(key: String): JSONArray = this?.optJSONArray(key) ?: JSONArray()

fun JSONObject?.getObjectOrEmpty(key: String): JSONObject = this?.optJSONObject(key) ?: JSONObject()

fun JSONArray?.getStringListOrDefault(
    default: ArrayList<String>
): ArrayList<String> {
    // JSON null elements are skipped, so the list can be shorter than the array; the default is
    // used only when the array itself is null.
    return this?.let { array ->
        (0 until array.length()).mapNotNullTo(ArrayList<String>()) { array.getArrayStringOrNull(it) }
    } ?: default
}
