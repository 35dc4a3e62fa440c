/*
 * Resolves one condition JSON object to a Condition through the parser that OperatorMapper picks
 * by its operator.
 */
package condition

import app.parser.Parser
import com.netease.cloudmusic.live.api.preload.meta.Condition
import org.json.JSONObject

class ConditionResolver : Parser<JSONObject?, Condition?> {

    private val operatorMapper by lazy { OperatorMapper() }

    override fun parse(key: String, input: JSONObject?, targetOperator: String?): Condition? {
        input ?: return null
        val parser = operatorMapper.selectCondition(input)
        if (parser != null) {
            return parser.parse(key, input, targetOperator)
        } else {
            // Null input and an unrecognised operator both yield null rather than throwing.
            return null
        }
    }
}
