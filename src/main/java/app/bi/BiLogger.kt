/*
 * Receiving side for finished events; extras default to an empty map.
 */
package app.bi

import com.alibaba.fastjson.JSONObject
import java.util.Collections

interface BiLogger {
    fun report(action: String, json: JSONObject, realTime: Boolean)
    val extras: Map<String, String> get() = Collections.emptyMap()
}
