/*
 * Reads the diagnosis switches and ping settings from a JSON config once, at construction, and
 * falls back to defaults for absent keys.
 */
package app.diagnose3

import android.text.TextUtils
import app.gartavia.JsonUtils
import org.json.JSONObject

class DiagnoseConfig(data: JSONObject) {
    private val rawSpeedTestUrl: String = JsonUtils.getStringOr(data, "speedTestUrl", "")

    /**
     * Defaults to true only when a non-empty speedTestUrl was given; an explicit speedTestEnable
     * value wins.
     */
    val isSpeedTestEnabled: Boolean = data.optBoolean("speedTestEnable",
        !TextUtils.isEmpty(rawSpeedTestUrl))
    val isHttpdnsEnabled: Boolean = data.optBoolean("httpdnsEnable", true)

    val isAotAnalyzeEnabled: Boolean = data.optBoolean("aotAnalyzeEnable", false)

    val isLocalDnsCacheEnabled: Boolean = data.optBoolean("localdnsCacheEnable", false)
    val isConcurrentEnabled: Boolean = data.optBoolean("concurrentEnable", false)

    val isTracerouteEnabled: Boolean = data.optBoolean("tracerouteEnable", false)
    val pingPkgCount: Int = data.optInt("pingPkgCount", 3)
    val pingTimeout: Long = data.optLong("pingTimeout", 1800)
    /**
     * Reads the same pingTimeout key as pingTimeout, so the two differ only when that key is
     * absent (1000 versus 1800).
     */
    val pingTimeoutDefault: Long = data.optLong("pingTimeout", 1000)

    val speedTestUrl: String
        get() = if (!TextUtils.isEmpty(rawSpeedTestUrl)) {
                rawSpeedTestUrl
            } else NetworkDiagnoseConfig.speedTestUrl
}
