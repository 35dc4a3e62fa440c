/*
 * Null-safe lookups returning a nested map or JSON object, or null when absent or of another type.
 */
package nim.message

import com.alibaba.fastjson.JSONObject

fun <K, V> Map<K, V?>.getNestedMap(key: K?): Map<*, *>? {
	return if (key == null) null else this[key] as? Map<*, *>
}

fun JSONObject.getNestedJsonObject(key: String?): JSONObject? {
	return if (key == null) null else this[key] as? JSONObject
}
