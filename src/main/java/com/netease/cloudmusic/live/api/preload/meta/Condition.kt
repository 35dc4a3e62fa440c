/*
 * Base for one named test in a preload condition set: key names its result, value holds the
 * operand text, and subclasses implement evaluate, which execute forwards to so Conditions can run
 * any condition through IExecutor. Dependencies are the sources that ${...} blocks in value refer
 * to, found by DependencyExtractor, and the companion holds config key and operator constants.
 */
package com.netease.cloudmusic.live.api.preload.meta

/**
 * 判断条件
 */
abstract class Condition : IExecutor<Map<String, Any>?, Boolean> {

    /**
     * Used by Conditions as the key of this condition's result, so two conditions with the same
     * key overwrite each other.
     */
    var key: String = ""
    var value: String = ""

    /**
     * Each condition type decides its result here; [execute] hands over to it.
     */
    abstract fun evaluate(params: Map<String, Any>?): Boolean

    override fun execute(params: Map<String, Any>?): Boolean = evaluate(params)

    /**
     * 提取value中表达式的依赖，无依赖时返回null
     */
    open fun extractDependencies(): List<String>? {
        // Returns null rather than an empty list when value has no usable ${...} reference; for
        // example ${@modules.id} yields [modules].
        return DependencyExtractor.extractExpressionDependencies(value).takeIf { it.isNotEmpty() }
    }

    companion object {
        // 配置KEY
        const val KEY_VALUE = "value"
        const val KEY_OPERATOR = "operator"
        const val KEY_TARGET = "target"
        const val KEY_TARGET_OPERATOR = "targetOperator"

        // 条件运算符常量
        const val OPERATOR_EQUAL = "="
        const val OPERATOR_NOT_EQUAL = "!="
        const val OPERATOR_GREATER_THAN = ">"
        const val OPERATOR_LESS_THAN = "<"
        const val OPERATOR_GREATER_THAN_OR_EQUAL = ">="
        const val OPERATOR_LESS_THAN_OR_EQUAL = "<="
        const val OPERATOR_CONTAINS = "contains"
        const val OPERATOR_NOT_CONTAINS = "not_contains"
        const val OPERATOR_EMPTY = "empty"
        const val OPERATOR_NOT_EMPTY = "not_empty"
        const val OPERATOR_NULL = "null"
        const val OPERATOR_NOT_NULL = "not_null"
        const val TARGET_OPERATOR_AND = "and"
        const val TARGET_OPERATOR_OR = "or"
    }

}
