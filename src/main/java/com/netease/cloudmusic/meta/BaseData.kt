/*
 * Matches Trp rules by type and id, and builds rule lists from "type::id::value" strings, taken
 * either from the trp.rules array of a JSON object or from a plain string list.
 */
package com.netease.cloudmusic.meta

import org.json.JSONObject

open class BaseData {
    private var baseTrpList: List<Trp>? = null
    private var baseTraceId: String? = null

    companion object {
        /**
         * The first rule in list order whose type matches and whose id equals id or is "*" wins;
         * the result is null for a null list or when nothing matches.
         */
        fun getTrp(type: String, id: String, trpList: List<Trp>?): String? {
            if (trpList == null) {
                return null
            }
            for (trp in trpList) {
                if (type == trp.type && (id == trp.id || trp.id == "*")) {
                    return trp.value
                }
            }

            return null
        }

        /**
         * "song::12::abc" becomes Trp(song, 12, abc), and any parts after the third are ignored. A
         * missing key or a rule with fewer than three parts stops parsing inside runCatching, and
         * the rules already added are kept.
         */
        fun parseTrp(json: JSONObject): List<Trp> {
            val baseTrps = mutableListOf<Trp>()
            runCatching {
                val trpRules = json.getJSONObject("trp").getJSONArray("rules")
                for (i in 0 until trpRules.length()) {
                    val rule = trpRules.getString(i)
                    val value = rule.split("::")
                    baseTrps.add(Trp(value[0], value[1], value[2]))
                }
            }

            return baseTrps
        }

        fun parseTrp(strList: List<String>): List<Trp> {
            val baseTrps = mutableListOf<Trp>()
            runCatching {
                for (rule in strList) {
                    val value = rule.split("::")
                    baseTrps.add(Trp(value[0], value[1], value[2]))
                }
            }

            return baseTrps
        }
    }
}
