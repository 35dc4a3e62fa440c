/*
 * Holds one domain's DNS diagnosis results (local DNS and HTTP DNS IPs, ping and traceroute
 * output, and a cache flag) and serializes them under that domain.
 */
package app.diagnose3

import org.json.JSONArray
import org.json.JSONObject

class DnsDiagnoseInfo(private val domain: String) : JsonMapModel() {
    var pingResults: HashMap<String, String> = HashMap()
        private set
    var tracerouteResults: HashMap<String, List<String>> = HashMap()
        private set
    var localdnsIps: Array<String?> = arrayOfNulls<String>(0)
    var httpdnsIps: Array<String?> = arrayOfNulls<String>(0)
    var localdnsUseCache: Boolean = false


    override fun toMap(): Map<String, Any?> {
        val map: MutableMap<String, Any?> = HashMap()
        map.put("localdns", JSONArray(localdnsIps.toList()))
        map.put("httpdns", JSONArray(httpdnsIps.toList()))
        map.put("ping", JSONObject(pingResults.toMap()))
        // troute is omitted when no traceroute results exist, while ping is always present, even
        // when empty.
        if (tracerouteResults.isNotEmpty()) {
            map.put("troute", JSONObject(tracerouteResults.toMap()))
        }
        // The boolean is sent as the string "1" or "0".
        map.put("localdnsUseCache", if (localdnsUseCache) "1" else "0")
        return map
    }

    /**
     * Nests toJson under the domain name as the single key, replacing the base toString.
     */
    override fun toString(): String {
        val jsonObject = JSONObject()
        jsonObject.put(domain, this.toJson())
        return jsonObject.toString()
    }
}
