/*
 * Fills in the backend-specific steps of an A/B test manager. It builds the network call that
 * fetches experiment info for a comma-joined list of names and parses the returned JSON array into
 * configs. It joins a map's values into a buffer, and it derives a group string from a config in
 * the inherited configs map. Turning the parsed list into a map is left to the inherited
 * toConfigMap.
 */
package com.netease.cloudmusic.abtest2

import app.ServiceFacade
import com.netease.cloudmusic.network.INetworkService
import com.netease.cloudmusic.network.retrofit.ApiResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

class LibraABModel : AbstractABTestManager<LibraABTestConfig>() {

    /**
     * Returns the config's log, then '#', then the current millis, as in "log#<millis>". Returns
     * null when the name has no config or the config has no log.
     */
    override fun getGroup(abtestname: String?): String? {
        val s = StringBuilder()
        val abTestConfig = configs[abtestname]
        if (abTestConfig != null) {
            val log = abTestConfig.log
            if (log != null) {
                s.append(log).append('#').append(System.currentTimeMillis())
                return s.toString()
            }
        }
        return null
    }

    override fun createConfigCall(expNames: String): Call<ApiResult<JSONObject>> {
        val networkService = ServiceFacade.get(INetworkService::class.java)
        val api = networkService.apiRetrofit.create(ABTestApi::class.java)
        // Sends all names as one value under the key "expNames".
        return api.fetchExpInfoList(mapOf("expNames" to expNames))
    }

    @Throws(JSONException::class)
    override fun parseConfigArray(array: JSONArray?): ConcurrentHashMap<String, LibraABTestConfig> {
        val list: MutableList<LibraABTestConfig> = ArrayList()
        if (array != null) {
            var c = 0
            val n = array.length()
            while (c < n) {
                val obj = array.getJSONObject(c)
                if (obj != null) {
                    val clientMap = LinkedHashMap<String, Any>()
                    val config = LibraABTestConfig()
                    config.abtestname = obj.optString("expName")
                    config.abtestgroup = obj.optString("expGroupName")
                    config.status = obj.optInt("status")
                    // The map is attached before it is filled, so the config holds the entries
                    // added below, with every value stored as a string.
                    config.clientConfig = clientMap
                    config.log = obj.optString("log", null)
                    val clientConfig = obj.optJSONObject("clientConfig")
                    if (clientConfig != null) {
                        val it = clientConfig.keys()
                        while (it.hasNext()) {
                            val key = it.next()
                            clientMap[key] = clientConfig.optString(key)
                        }
                    }
                    list.add(config)
                }
                c++
            }
        }
        return toConfigMap(list)
    }

    /**
     * Clears the buffer first, then writes only the values, comma-separated, in the map's
     * iteration order. For example, {a:"1", b:"2"} gives "1,2", and an empty map leaves the buffer
     * empty.
     */
    override fun serializeMap(abtestConfigs: Map<String, String>, buffer: StringBuffer) {
        if (buffer.isNotEmpty()) {
            buffer.delete(0, buffer.length)
        }
        if (abtestConfigs.isEmpty()) {
            return
        }
        val size = abtestConfigs.size
        var i = 0
        for ((_, value) in abtestConfigs) {
            buffer.append(value)
            if (++i < size) {
                buffer.append(',')
            }
        }
    }

    /**
     * Puts "LibraABModel" in front of the inherited prefix.
     */
    override fun getPackagePrefix(): String = "LibraABModel" + super.getPackagePrefix()

    companion object {

    }
}
