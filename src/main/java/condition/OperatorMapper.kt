/*
 * Maps the twelve operator strings a condition object can carry to lazily built condition
 * factories, each used as a Parser from JSONObject to Condition. ConditionResolver asks
 * selectCondition for a parser and then calls it, so this class decides only which factory handles
 * a condition, not how the condition is evaluated. A factory is created the first time its
 * operator is seen, and that one instance is then shared by every later condition with the same
 * operator.
 */
package condition

import app.parser.Parser
import app.preload.condition2.PredictionAndConditionFactory
import app.preload.condition2.PredictionConditionFactory
import app.preload.condition2.TargetAndConditionFactory
import app.preload.condition2.TargetAndListConditionFactory
import app.preload.condition2.TargetNandConditionFactory
import app.preload.condition2.TargetNorConditionFactory
import app.preload.condition2.TargetOrConditionFactory
import app.preload.condition2.TargetXorConditionFactory
import app.preload.condition2.ValueConditionFactory
import app.preload.condition2.ValueEqualConditionFactory
import app.preload.condition2.ValueNotConditionFactory
import app.preload.condition2.ValueRangeConditionFactory
import com.netease.cloudmusic.live.api.preload.meta.Condition
import org.json.JSONObject

// Picks the condition parser matching the "operator" field of a condition object.
class OperatorMapper {
    /**
     * Each property is named after the operator string that selects it, not after its factory
     * class; for example "null" returns ValueRangeConditionFactory.
     */
    private val notEmptyCondition by lazy {
        ValueNotConditionFactory()
    }

    private val emptyCondition by lazy {
        ValueConditionFactory()
    }

    private val notNullCondition by lazy {
        ValueEqualConditionFactory()
    }

    private val nullCondition by lazy {
        ValueRangeConditionFactory()
    }

    private val equalsCondition by lazy {
        TargetOrConditionFactory()
    }

    private val notEqualsCondition by lazy {
        TargetAndListConditionFactory()
    }

    private val greaterCondition by lazy {
        TargetXorConditionFactory()
    }

    private val greaterEqualCondition by lazy {
        TargetAndConditionFactory()
    }

    private val lessCondition by lazy {
        TargetNandConditionFactory()
    }

    private val lessEqualCondition by lazy {
        TargetNorConditionFactory()
    }

    private val containsCondition by lazy {
        PredictionConditionFactory()
    }

    private val notContainsCondition by lazy {
        PredictionAndConditionFactory()
    }

    fun selectCondition(input: JSONObject): Parser<JSONObject, Condition>? {
        // Matching is exact and case-sensitive; a missing operator reads as an empty string and,
        // like any unknown value, returns null, which the resolver passes on as a null condition.
        return when (input.optString("operator")) {
            "empty" -> emptyCondition
            "not_empty" -> notEmptyCondition
            "=" -> equalsCondition
            "!=" -> notEqualsCondition
            ">" -> greaterCondition
            ">=" -> greaterEqualCondition
            "<" -> lessCondition
            "<=" -> lessEqualCondition
            "contains" -> containsCondition
            "not_contains" -> notContainsCondition
            "null" -> nullCondition
            "not_null" -> notNullCondition
            else -> null
        }
    }
}
