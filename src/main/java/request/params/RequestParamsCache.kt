/*
 * Holds JSON request parameters in memory by request id; a later put for the same id replaces the
 * earlier one.
 */
package request.params

import org.json.JSONObject

object RequestParamsCache {
    private val paramsMap = mutableMapOf<String, JSONObject>()

    fun clearParams() {
        paramsMap.clear()
    }

    fun getParams(requestId: String): JSONObject? {
        return paramsMap[requestId]
    }

    fun putParams(requestId: String, params: JSONObject) {
        paramsMap[requestId] = params
    }
}
