package parser

import com.netease.cloudmusic.live.api.preload.meta.Param
import com.netease.cloudmusic.live.api.preload.meta.Params
import com.netease.cloudmusic.live.api.preload.meta.PreloadRequest
import com.netease.cloudmusic.live.webcache.meta.WebApiConfigItem
import condition.ConditionsParser
import org.json.JSONObject

/**
 * Turns one preload config item of a web app into the request the preload tasks run: each param
 * becomes a [Param] (evaluated later against the page params), and the conditions string, when
 * present, is parsed as a JSON object by [ConditionsParser]. A malformed conditions string throws
 * JSONException, so the caller drops that item.
 */
class ConfigParser {

    private val conditionsParser by lazy { ConditionsParser() }

    fun parse(item: WebApiConfigItem): PreloadRequest {
        val params = Params()
        item.params.forEach { (key, value) -> params.addParam(Param(key, value)) }
        val conditions = item.conditions
            ?.takeIf { it.isNotBlank() }
            ?.let { conditionsParser.parseConditions(JSONObject(it)) }
        return PreloadRequest(
            type = item.type,
            url = item.url,
            action = item.action,
            conditions = conditions,
            params = params,
            options = item.options,
            id = item.id,
            method = item.method,
            isEncrypt = item.isEncrypt,
            networkCenterKey = item.networkCenterKey,
            uuid = item.uuid
        )
    }
}
