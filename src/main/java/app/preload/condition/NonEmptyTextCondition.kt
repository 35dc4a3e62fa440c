/*
 * True when evaluating `value` against params yields nonzero length; the same check as
 * NonEmptyCondition.
 */
package app.preload.condition

import app.expression.JsonPathTemplates
import com.netease.cloudmusic.live.api.preload.meta.Condition

class NonEmptyTextCondition : Condition() {
    override fun evaluate(params: Map<String, Any>?): Boolean {
        val path = JsonPathTemplates.evaluateExpression(value, params)
        return path.length > 0
    }
}
