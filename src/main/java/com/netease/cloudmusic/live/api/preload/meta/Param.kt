package com.netease.cloudmusic.live.api.preload.meta

import app.expression.JsonPathTemplates

/**
 * 参数
 */
class Param(val key: String, val value: String) : IExecutor<Map<String, String>?, String> {

    /**
     * 调用表达式
     */
    override fun execute(params: Map<String, String>?): String {
        return JsonPathTemplates.evaluateExpression(value, params)
    }

    /**
     * 如果 value 是 @modules.choosenId 格式，这应用于检查是否需要依赖 modules 接口数据一起请求。
     * 如果是， return "modules"，否则 return null
     */
    fun getSourceName(): String? {
        // Only the @ form is recognised, with no ${} wrapper. The match is not anchored, so an @
        // anywhere in value counts.
        val modulesPattern = Regex("""@([^.]+)\..*""")

        val match = modulesPattern.find(value)
        return match?.groupValues?.getOrNull(1)
    }

}
