/*
 * Builds a NonEmptyCondition holding only the key and the input's "value" string, which is empty
 * when the field is missing; targetOperator is not read.
 */
package app.preload.condition2

import app.parser.Parser
import app.preload.condition.NonEmptyCondition
import com.netease.cloudmusic.live.api.preload.meta.Condition
import org.json.JSONObject

class ValueNotConditionFactory : Parser<JSONObject, Condition> {

    override fun parse(key: String, input: JSONObject, targetOperator: String?): NonEmptyCondition {
        return NonEmptyCondition().let {
            it.key = key
            it.value = input.optString("value")
            it
        }
    }

}
