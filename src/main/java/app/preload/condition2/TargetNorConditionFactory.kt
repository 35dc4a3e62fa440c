/*
 * Builds a LessOrEqualComparison from the input's value and target fields.
 */
package app.preload.condition2

import app.preload.condition.LessOrEqualComparison
import org.json.JSONObject

class TargetNorConditionFactory : ConditionParser() {

    override fun parse(key: String, input: JSONObject, targetOperator: String?): LessOrEqualComparison {
        return LessOrEqualComparison().let {
            it.key = key
            it.value = getValue(input)
            // A non-null caller operator wins; otherwise the input's targetOperator is used,
            // defaulting to "or".
            it.operator = targetOperator ?: getTargetOperator(input)
            it.target = getTarget(input)
            it
        }
    }
}
