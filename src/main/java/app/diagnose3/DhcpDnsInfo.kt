/*
 * Holds the device's DNS servers and a DHCP value, reported together under one dnsInfo key.
 */
package app.diagnose3

import org.json.JSONObject

class DhcpDnsInfo : JsonMapModel() {
    val dnsList: MutableList<String> = ArrayList<String>()
    var dhcp: Int = 0

    override fun toMap(): Map<String, Any?> {
        val jsonObject = JSONObject()
        jsonObject.put("dnsList", dnsList)
        // put returns the same JSONObject, so the dnsInfo entry holds both dnsList and dhcp.
        return mapOf<String, Any?>("dnsInfo" to jsonObject.put("dhcp", dhcp))
    }
}
