/*
 * True when evaluating `value` against params gives zero length; the same check as EmptyCondition.
 */
package app.preload.condition

import app.expression.JsonPathTemplates
import com.netease.cloudmusic.live.api.preload.meta.Condition

class EmptyTextCondition : Condition() {
    override fun evaluate(params: Map<String, Any>?): Boolean {
        val path = JsonPathTemplates.evaluateExpression(value, params)
        return path.length == 0
    }
}
