/*
 * Base for comparisons between the evaluated `value` and one or more evaluated targets.
 * UrlUtils.compareStrings turns each pair into an Int, and each subclass decides in matchesResult
 * which Ints count as a match. A List target is combined item by item with operator "and" or "or";
 * any other target is compared once and operator is ignored. A target that is not a String, alone
 * or as a list item, is evaluated as null.
 */
package app.preload.condition

import app.expression.JsonPathTemplates
import app.logging2.PreloadLogger
import app.thread.UrlUtils
import com.netease.cloudmusic.live.api.preload.meta.Condition
import com.netease.cloudmusic.live.api.preload.meta.DependencyExtractor

abstract class ComparisonCondition : Condition() {

    var target: Any? = null
    open var operator: String = "or"

    abstract fun matchesResult(result: Int): Boolean

    override fun extractDependencies(): List<String>? {
        // Returns null rather than an empty list when neither value nor target yields
        // dependencies.
        return DependencyExtractor.extractDependencies(this.value, this.target).takeIf { dependencies -> !dependencies.isEmpty() }
    }

    override fun evaluate(params: Map<String, Any>?): Boolean {
        // The seed is the neutral value of the combination: true for "and", false for "or". It is
        // also the answer for an empty list.
        var result = operator == "and"
        if (target is List<*>) {
            target.let { list ->
                (list as List<*>).forEach { item ->
                    var current = matchesResult(
                        UrlUtils.compareStrings(
                            JsonPathTemplates.evaluateExpression(
                                value,
                                params
                            ),
                            JsonPathTemplates.evaluateExpression(
                                item as? String,
                                params
                            )
                        )
                    ).also {
                        PreloadLogger.log("${this::class.simpleName} execute list item target=$item current=$it")
                    }
                    // Every item is compared and logged even after the outcome is fixed. Example
                    // with EqualComparison: item results 3 then 0 give false then true, so "or"
                    // returns true while "and" returns false.
                    result = if (operator == "and") {
                        result && current
                    } else {
                        result || current
                    }
                }
            }
        } else {
            result = matchesResult(
                UrlUtils.compareStrings(
                    JsonPathTemplates.evaluateExpression(
                        value,
                        params
                    ),
                    JsonPathTemplates.evaluateExpression(
                        target as? String,
                        params
                    )
                )
            ).also {
                PreloadLogger.log("${this::class.simpleName} execute target=$target result=$it")
            }
        }
        return result
    }

}
