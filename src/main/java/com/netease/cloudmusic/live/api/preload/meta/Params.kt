/*
 * Holds key-value Param entries and evaluates each one's value template against the incoming
 * params, returning key to result; toMap gives the raw templates instead. The result map is reused
 * between runs, and collectDependencies lists the @ sources that values name.
 */
package com.netease.cloudmusic.live.api.preload.meta

/**
 * kv形式
 */
class Params : IExecutor<Map<String, String>?, Map<String, String>> {

    /**
     * 参数
     */
    private val paramsData = mutableListOf<Param>()

    /**
     * 参数结果
     */
    private val results = mutableMapOf<String, String>()

    fun addParam(param: Param) {
        paramsData.add(param)
    }

    override fun execute(params: Map<String, String>?): Map<String, String> {
        results.clear()
        paramsData.forEach {
            results[it.key] = it.execute(params)
        }
        // Returns the internal map itself, so the next execute clears and refills what the caller
        // holds; a repeated key keeps the later Param's result.
        return results
    }

    /**
     *  收集参数依赖的sourceName
     */
    fun collectDependencies(): List<String> {
        val dependencies = mutableListOf<String>()
        // Only @name. references count here, unlike the #-aware extraction for conditions, and
        // duplicates are kept.
        paramsData.forEach {
            // 检查并添加sourceName
            it.getSourceName()?.takeIf { sourceName -> sourceName.isNotEmpty() }
                ?.let { sourceName -> dependencies.add(sourceName) }
        }
        return dependencies
    }

    fun toMap(): Map<String, String> {
        val map = mutableMapOf<String, String>()
        paramsData.forEach { map[it.key] = it.value }
        return map
    }

    override fun toString(): String {
        val sb = StringBuilder()

        var isFirst = true
        results.forEach { (key, value) ->
            if (isFirst) {
                isFirst = false
            } else {
                sb.append("\n")
            }
            sb.append("$key: $value")
        }
        // Before any execute, or with no params, the text is just the none marker.
        if (results.isEmpty()) {
            sb.append("无")
        }

        return sb.toString()
    }


}
