/*
 * Builds an AnyOfCondition whose itemCondition comes from the input's nested "prediction" object,
 * parsed by a ConditionResolver with the "or" operator.
 */
package app.preload.condition2

import condition.ConditionResolver
import app.preload.condition.AnyOfCondition
import org.json.JSONObject

class PredictionConditionFactory : ConditionParser() {

    /**
     * The resolver is created on the first parse and reused by later calls on the same factory.
     */
    private val predictionLazy = lazy { ConditionResolver() }
    private val predictor by predictionLazy

    override fun parse(key: String, input: JSONObject, targetOperator: String?): AnyOfCondition {
        return AnyOfCondition().let {
            it.key = key
            it.value = getValue(input)
            it.itemCondition = predictor.parse("prediction", input.optJSONObject("prediction"), "or")
            it
        }
    }
}
