/*
 * Builds a Conditions object from JSON: the expression string plus one condition per other key,
 * each resolved through ConditionResolver.
 */
package condition

import app.logging2.PreloadLogger
import com.netease.cloudmusic.live.api.preload.meta.Conditions
import org.json.JSONObject

class ConditionsParser {

    private val resolver by lazy { ConditionResolver() }

    companion object {
    }

    fun parseConditions(input: JSONObject): Conditions {
        val conditions = Conditions()
        conditions.setExpression(input.optString("expression"))

        // Every key other than "expression" holds one condition object.
        input.keys().forEach {
            if (it != "expression") {
                PreloadLogger.log("ConditionsParser parse $it")
                // Values that are not JSON objects, or that carry an unknown operator, resolve to
                // null and are skipped after logging.
                resolver.parse(it, input.optJSONObject(it))?.let { condition ->
                    conditions.addCondition(condition)
                }
            }
        }

        return conditions
    }
}
