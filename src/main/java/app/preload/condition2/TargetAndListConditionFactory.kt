/*
 * Builds an AndComparison from the input's value and target fields.
 */
package app.preload.condition2

import app.preload.condition.AndComparison
import org.json.JSONObject

class TargetAndListConditionFactory : ConditionParser() {

    override fun parse(key: String, input: JSONObject, targetOperator: String?): AndComparison {
        return AndComparison().let {
            it.key = key
            it.value = getValue(input)
            // A non-null caller operator wins; otherwise the input's targetOperator is used,
            // defaulting to "and".
            it.operator = targetOperator ?: getTargetOperator(input, "and")
            it.target = getTarget(input)
            it
        }
    }
}
