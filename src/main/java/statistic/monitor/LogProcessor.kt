/*
 * Contract for turning an event into a log line and then uploading it.
 */
package statistic.monitor

import com.alibaba.fastjson.JSONObject

interface LogProcessor {
    fun format(action: String, json: JSONObject, otherAppendLogInfo: Map<String, Any?>): String?

    fun upload(action: String, logBody: String?, callback: ResultCallback)
}
