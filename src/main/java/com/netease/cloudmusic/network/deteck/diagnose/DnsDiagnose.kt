/*
 * Appends a DNS section to the inherited diagnoseResult buffer. It fetches an IP list for a fixed
 * host and writes one line per entry with the IP, its source type and its score. Each line then
 * gets a node category from three fixed IP lists, or the reported type when no list matches.
 * Parsed entries are also collected in ipInfos. An empty list instead sets setIpListEmpty(true) on
 * the analysis chain. As written, fetchIps returns an empty "ips" array, so diagnose takes that
 * branch.
 */
package com.netease.cloudmusic.network.deteck.diagnose

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.INoProguard
import analysis.BundleChain
import diagnose.BaseDiagnose

class DnsDiagnose : BaseDiagnose() {
    private val ipInfos: MutableList<IpInfo> = ArrayList<IpInfo>()

    /**
     * Checked in the order triLineIps, bgpIps, edgeIps, and the first list that contains the IP
     * decides its category.
     */
    private val triLineIps = arrayListOf(
        "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4",
        "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8",
        "203.0.113.9", "203.0.113.10", "203.0.113.11", "203.0.113.12",
    )

    private val bgpIps = arrayListOf(
        "203.0.113.13", "203.0.113.14", "203.0.113.15", "203.0.113.16",
        "203.0.113.17", "203.0.113.18", "203.0.113.19",
        "203.0.113.20", "203.0.113.21",
    )

    private val edgeIps = arrayListOf(
        "203.0.113.22", "203.0.113.23", "203.0.113.24", "203.0.113.25", "203.0.113.26", "203.0.113.27",
    )

    class IpInfo : INoProguard {
        var ip: String = ""
        var mark: String = ""
        var type: String = ""
    }

    override suspend fun diagnose(analyse: BundleChain?): String {
        diagnoseResult.append("--dns信息诊断")
        diagnoseResult.append('\n')
        val ips = fetchIps("api.host.example")
        // The cast throws if "ips" is missing or is not an array; fetchIps always puts an array
        // there.
        val result = ips["ips"] as JSONArray
        if (!result.isEmpty()) {
            for (i in 0 until result.size) {
                val ipInfo = IpInfo()
                val ipObject = result.get(i) as JSONObject
                val keys = ipObject.keys
                // An entry with no keys appends nothing but is still added to ipInfos with empty
                // fields.
                if (!keys.isEmpty()) {
                    // Only the first key is read. An entry is expected to look like {"<ip>":
                    // {"mark": "...", "type": "..."}}.
                    val ip = ipObject.keys.iterator().next()
                    ipInfo.ip = ip
                    val jo = ipObject.get(ip) as JSONObject
                    // The String casts throw when "mark" or "type" is absent or not a string.
                    ipInfo.mark = jo["mark"] as String
                    ipInfo.type = jo["type"] as String
                    diagnoseResult.append("$ip 来源：${ipInfo.type} 跑马分数： ${ipInfo.mark}")
                    val ipType = when {
                        triLineIps.contains(ip) -> {
                            "三线节点"
                        }
                        bgpIps.contains(ip) -> {
                            "bgp节点"
                        }
                        edgeIps.contains(ip) -> {
                            "边缘节点"
                        }
                        else -> ipInfo.type
                    }
                    diagnoseResult.append("  ip类型：$ipType")
                    diagnoseResult.append('\n')
                }
                ipInfos.add(ipInfo)
            }
        } else {
            // Nothing follows the header in this case; the empty result is reported through the
            // chain instead.
            analyse?.setIpListEmpty(true)
        }
        // Returns the buffer's full text, header included.
        return diagnoseResult.toString()
    }

    // Asks the Cronet engine for the IP strategy of the given host. The strategy query belongs to
    // the diagnosis interface of the app's Cronet build, which the public CronetEngine does not
    // offer (as CronetManager.lookupIps), so no address is known and the list is empty.
    suspend fun fetchIps(host: String): JSONObject {
        // Builds the same {host, ips} shape that diagnose reads, with an empty array.
        val jo = JSONObject()
        jo["host"] = host
        jo["ips"] = JSONArray()
        return jo
    }

    companion object
}
