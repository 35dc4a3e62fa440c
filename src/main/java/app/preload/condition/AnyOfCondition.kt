/*
 * Checks that at least one element of the array produced by evaluating `value` satisfies
 * itemCondition, binding each element as a string under "it" in a copy of the params; a non-array
 * result gives false.
 */
package app.preload.condition

import app.expression.JsonPathTemplates
import app.thread.UrlUtils
import com.netease.cloudmusic.live.api.preload.meta.Condition
import org.json.JSONArray

class AnyOfCondition : Condition() {
    var itemCondition: Condition? = null

    override fun evaluate(params: Map<String, Any>?): Boolean {
        val result = JsonPathTemplates.evaluateExpression(value, params)
        if (with(UrlUtils) { result.isArray() }) {
            val finalParams = LinkedHashMap<String, Any>()
            if (params != null) {
                finalParams.putAll(params)
            }
            var isNonEmpty = false
            val jsonArray = JSONArray(result)
            val size = jsonArray.length()
            for (i in 0 until size) {
                val value: String = jsonArray.optString(i)
                finalParams["it"] = value
                if (!isNonEmpty) {
                    // Once an element matches, later ones are not evaluated; a null itemCondition
                    // counts as false, and an empty array returns false.
                    isNonEmpty = itemCondition?.evaluate(finalParams) as? Boolean ?: false
                }
            }
            return isNonEmpty
        } else {
            return false
        }
    }
}
