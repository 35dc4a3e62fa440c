/*
 * Builds a JSON object keyed by each non-empty P2P domain string; each value is a reshaped copy of
 * the first PCDN entry whose "url" contains that domain. buildCdnStats runs the nested scan, and
 * convertSpeeds rescales the two speed arrays of the matched entry.
 */
package app.gartavia

import android.text.TextUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * 根据 P2P 域名列表及 PCDN JSONArray 数据进行拼装
 * PCDN 元素的 url 中若包含 P2P 域名，则取出该元素并进行拼装
 * @return P2P 域名相关的 JSONObject 结构拼装
 */
object CdnStatsBuilder {

    /**
     * The outer loop walks domains and the inner loop walks PCDN entries, so a domain with no
     * matching entry gets no key at all. Empty inputs return an empty object. A repeated domain is
     * matched again and its key is rewritten with the same entry.
     */
    fun buildCdnStats(p2pUrls: JSONArray, pcdn: JSONArray) : JSONObject {
        val pcdnStats = JSONObject()
        // 以防万一，做一层判空操作
        if (p2pUrls.length() > 0) {
            for (i in 0 until p2pUrls.length()) {
                val p2pUrl = JsonUtils.getArrayStringOr(p2pUrls, i, "")
                if (!TextUtils.isEmpty(p2pUrl)) {
                    for (j in 0 until pcdn.length()) {
                        val pcdnObj = pcdn.optJSONObject(j); if (pcdnObj != null) {
                            val pcdnUrl = JsonUtils.getStringOr(pcdnObj, "url", "")
                            if (!TextUtils.isEmpty(pcdnUrl) && pcdnUrl.contains(p2pUrl)) {
                                // 只取第一个匹配的元素
                                val statsObj = JSONObject()
                                // 重新构建
                                statsObj.put("cdn_status", pcdnObj.optInt("cdn_status"))
                                // A missing numeric field is written as 0, because optInt and
                                // optLong default to 0.
                                statsObj.put("down_cdn", pcdnObj.optLong("down_cdn"))
                                statsObj.put("down_peer", pcdnObj.optLong("down_peer"))
                                // 速度除以 1024 转换为 kB，精确到小数点后三位
                                statsObj.put("down_cdn_speeds", convertSpeeds(pcdnObj.optJSONArray("down_cdn_speeds")))
                                statsObj.put("down_peer_speeds", convertSpeeds(pcdnObj.optJSONArray("down_peer_speeds")))
                                pcdnStats.put(p2pUrl, statsObj)
                                // Leaves only the inner loop, so later PCDN entries that also
                                // match this domain are ignored.
                                break
                            }
                        }
                    }
                }
            }
        }
        return pcdnStats
    }

    private fun convertSpeeds(speeds: JSONArray?): JSONArray {
        val scaledSpeeds = JSONArray()
        speeds?.let {
            for (i in 0 until it.length()) {
                // Converts bytes to kB and rounds to three decimals. For example, 1000 / 1024 =
                // 0.9765625, times 1000 gives 976.5625, which rounds to 977 and divides back to
                // 0.977. A missing array (null) produces an empty array.
                scaledSpeeds.put(Math.round(it.optDouble(i) / 1024.0 * 1000) / 1000.0)
            }
        }
        return scaledSpeeds
    }
}
