/*
 * Reads strings, arrays and objects from org.json containers without throwing. Each method falls
 * back to a default or null when the container is null, the entry is missing or JSON null, or
 * reading fails. The Or variants also replace an empty string with the default, while the OrNull
 * variants keep it.
 */
package app.gartavia

import android.text.TextUtils
import org.json.JSONArray
import org.json.JSONObject

object JsonUtils {

    fun getArrayStringOr(array: JSONArray?, index: Int, default: String): String = array?.let {
            // isNull is also true for a missing entry or an out-of-range index, so those cases
            // return the default too.
            if (it.isNull(index)) default else {
                val result = runCatching { it.getString(index) }
                result.onFailure { e -> e.printStackTrace() }
                result.getOrDefault(default).let { value -> if (TextUtils.isEmpty(value)) default else value }
            }
        } ?: default

    fun getStringOr(json: JSONObject?, key: String, default: String): String =
        json?.let {
            if (it.isNull(key)) default else {
                val result = runCatching { it.getString(key) }
                result.onFailure { e -> e.printStackTrace() }
                result.getOrDefault(default).let { value -> if (TextUtils.isEmpty(value)) default else value }
            }
        }
            ?: default

    fun getArrayStringOrNull(array: JSONArray?, index: Int): String? =
        array?.let {
            if (it.isNull(index)) null else runCatching { it.getString(index) }.onFailure { e -> e.printStackTrace() }
                .getOrNull()
        }

    fun getStringOrNull(json: JSONObject?, key: String): String? = json?.let {
        if (it.isNull(key)) null else runCatching { it.getString(key) }.onFailure { e -> e.printStackTrace() }.getOrNull()
    }

    /**
     * Same as getStringOrNull: a missing key or a JSON null gives null, an empty string is kept.
     */
    fun optStringOrNull(json: JSONObject?, key: String): String? = getStringOrNull(json, key)

    /**
     * A missing key or a value of another type gives a new empty array that is not attached to
     * json.
     */
    fun getArrayOrEmpty(json: JSONObject?, key: String): JSONArray = json?.optJSONArray(key) ?: JSONArray()

    fun getObjectOrEmpty(json: JSONObject?, key: String): JSONObject = json?.optJSONObject(key) ?: JSONObject()

    fun toStringList(
        array: JSONArray?,
        default: ArrayList<String>
    ): ArrayList<String> {
        // A null array returns default itself. Otherwise a new list skips null entries, so ["a",
        // null, "b"] gives ["a", "b"].
        return array?.let {
            (0 until it.length()).mapNotNullTo(ArrayList<String>()) { i -> getArrayStringOrNull(it, i) }
        } ?: default
    }
}
