/*
 * Runs a list of Condition objects against the same params, storing each Boolean under the
 * condition's key, then combines them. A non-blank expression is evaluated by BooleanExpressions
 * over those keyed results; otherwise every result is ANDed. results and finalResult persist after
 * execute, so toString reports the last run, and collectDependencies gathers the sources the
 * conditions reference.
 */
package com.netease.cloudmusic.live.api.preload.meta

import app.expression.BooleanExpressions
import app.logging2.PreloadLogger

/**
 * 判断条件
 */
class Conditions : IExecutor<Map<String, Any>?, Boolean> {

    /**
     * 条件
     */
    private val conditions = mutableListOf<Condition>()

    /**
     * 条件结果
     */
    private val results = mutableMapOf<String, Boolean>()

    /**
     * 最终结果
     */
    private var finalResult = true

    /**
     * When non-blank it replaces the default AND and is evaluated over the results map keyed by
     * condition key.
     */
    private var expression: String? = null

    fun addCondition(condition: Condition) {
        conditions.add(condition)
    }

    override fun execute(params: Map<String, Any>?): Boolean {
        // Cleared first so keys from a previous run do not leak into this one.
        results.clear()
        conditions.forEach {
            results[it.key] = it.execute(params)
            PreloadLogger.log("${it.javaClass.simpleName} execute key=${it.key}, value=${results[it.key].toString()}")
        }
        // 优先使用表达式计算
        if (!expression.isNullOrBlank()) {
            finalResult = BooleanExpressions.evaluateExpression(
                expression!!,
                results
            )
            return finalResult
        }
        // Starts at true so an empty condition list yields true; results {a=true, b=false} give
        // false.
        finalResult = true
        results.forEach { (_, result: Boolean) ->
            finalResult = finalResult && result
        }
        return finalResult
    }

    fun collectDependencies(): List<String> {
        val dependencies = mutableListOf<String>()
        conditions.forEach {
            // Lists are appended in condition order without deduplication, so two conditions on
            // the same source list it twice.
            it.extractDependencies()?.takeIf { d -> d.isNotEmpty() }?.let { dependency -> dependencies.addAll(dependency) }
        }
        return dependencies
    }

    fun setExpression(exp: String?){
        this.expression = exp
    }

    override fun toString(): String {
        val sb = StringBuilder()

        // Before any execute, or with no conditions, the text is just the none marker.
        if (results.isEmpty()) {
            sb.append("无")
        } else if (!expression.isNullOrBlank()) {
            sb.append("表达式：${expression}\n")
        } else {
            sb.append("表达式：默认所有判断条件取与\n")
        }

        var isFirst = true
        results.forEach { (key, value) ->
            if (isFirst) {
                isFirst = false
            } else {
                sb.append("\n")
            }
            sb.append("$key: $value")
        }
        if (results.isNotEmpty()) {
            sb.append("\n结果：$finalResult")
        }

        return sb.toString()
    }


}
