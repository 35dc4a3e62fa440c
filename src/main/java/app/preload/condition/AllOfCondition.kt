/*
 * Checks that every element of the array produced by evaluating `value` satisfies itemCondition,
 * binding each element as a string under the "it" key beside the caller's params; a non-array
 * result gives false.
 */
package app.preload.condition

import app.expression.JsonPathTemplates
import app.thread.UrlUtils
import com.netease.cloudmusic.live.api.preload.meta.Condition
import org.json.JSONArray

class AllOfCondition : Condition() {
    var itemCondition: Condition? = null

    override fun evaluate(params: Map<String, Any>?): Boolean {
        val result = JsonPathTemplates.evaluateExpression(value, params)
        if (with(UrlUtils) { result.isArray() }) {
            // A copy is filled so binding "it" never alters the caller's map; a caller entry named
            // "it" is shadowed.
            val finalParams = LinkedHashMap<String, Any>()
            if (params != null) {
                finalParams.putAll(params)
            }
            var isNonEmpty = true
            val jsonArray = JSONArray(result)
            val size = jsonArray.length()
            for (i in 0 until size) {
                val value: String = jsonArray.optString(i)
                finalParams["it"] = value
                // After the first false, later elements are not evaluated; a null itemCondition
                // counts as true, and an empty array returns true.
                if (isNonEmpty) {
                    isNonEmpty = itemCondition?.evaluate(finalParams) as? Boolean ?: true
                }
            }
            return isNonEmpty
        } else {
            return false
        }
    }
}
