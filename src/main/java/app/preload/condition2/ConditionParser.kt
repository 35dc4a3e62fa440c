/*
 * Shared helpers for JSON condition parsers that read the value, target and targetOperator fields;
 * subclasses supply Parser.parse.
 */
package app.preload.condition2

import app.parser.Parser
import app.thread.UrlUtils
import com.netease.cloudmusic.live.api.preload.meta.Condition
import org.json.JSONObject

abstract class ConditionParser :  Parser<JSONObject, Condition> {

    fun getTarget(input: JSONObject): Any? {
        val target = input.optString("target")
        // A target that UrlUtils recognises as an array is returned parsed; otherwise the raw
        // string is returned, which is empty when the field is absent.
        return if (with(UrlUtils) { target.isArray() }) {
            with(UrlUtils) { target.parseJsonArray() }
        } else {
            target
        }
    }

    fun getTargetOperator(input: JSONObject, defaultOperator: String? = null): String {
        return input.optString("targetOperator", defaultOperator ?: "or")
    }

    fun getValue(input: JSONObject): String {
        return input.optString("value")
    }
}
