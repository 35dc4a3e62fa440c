/*
 * Turns URL keys into offset Long ids and flattens JSON objects into string maps.
 */
package request.params

import org.json.JSONObject

object UrlKeyUtils {

    /**
     * Adds the Int hash to 9,999,900,000,000,000, so a hash of -5 gives 9,999,899,999,999,995.
     */
    fun hashUrlKey(urlKey: String): Long {
        return urlKey.hashCode() + 99999 * 100_000_000_000L
    }

    fun jsonToMap(json: JSONObject?): Map<String, String> {
        val map = mutableMapOf<String, String>()
        json ?: return map
        val keys = json.keys() ?: return map
        keys.forEach {
            map[it] = json.get(it).toString()
        }
        return map
    }
}
