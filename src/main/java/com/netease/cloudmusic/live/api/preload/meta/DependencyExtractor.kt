/*
 * Finds which data sources a template string refers to: each ${...} block is cut out, and a path
 * starting with @ or # followed by a name and a dot yields that name. # names keep their prefix
 * and lose any (...) arguments, while @ names are returned bare. The public methods walk strings
 * and nested lists, and other values give nothing.
 */
package com.netease.cloudmusic.live.api.preload.meta

/**
 * 依赖提取器
 */
object DependencyExtractor {

    private val EXPRESSION_PATTERN = Regex("""\$\{([^}]+)\}""")
    private val DEPENDENCY_PATTERN = Regex("""([@#])([^.]+)\..*""")

    private fun parseDependencyName(path: String): String? {
        return DEPENDENCY_PATTERN.find(path)?.let { match ->
            val prefix = match.groupValues[1]
            var sourceName = match.groupValues[2]

            // #fetch(a).data gives sourceName fetch(a), which is cut at the bracket to #fetch.
            if (prefix == "#") {
                val paramIndex = sourceName.indexOf('(')
                if (paramIndex != -1) {
                    sourceName = sourceName.substring(0, paramIndex)
                }
                "#$sourceName"
            } else {
                sourceName
            }
        }
    }

    /**
     * 从指定字段或路径中提取依赖关系
     */
    fun extractDependencies(vararg fields: Any?): List<String> {
        val dependencies = mutableListOf<String>()

        fields.forEach { field ->
            dependencies.addAll(extractFromValue(field))
        }

        // distinct keeps first-seen order while dropping repeats across fields.
        return dependencies.distinct()
    }

    /**
     * 从值中提取依赖关系
     */
    fun extractFromValue(value: Any?): List<String> {
        // Lists are flattened recursively, so nested lists of strings are searched too; numbers,
        // maps and null give no dependencies.
        return when (value) {
            is String -> extractExpressionDependencies(value)
            is List<*> -> value.flatMap { extractFromValue(it) }
            else -> emptyList()
        }
    }

    /**
     * 提取表达字符串中的依赖关系
     */
    fun extractExpressionDependencies(input: String?): List<String> {
        if (input == null) return emptyList()

        // A set removes repeats within one string, so ${@a.x}-${@a.y} yields only a.
        val dependencies = mutableSetOf<String>()

        EXPRESSION_PATTERN.findAll(input).forEach { matchResult ->
            val path = matchResult.groupValues[1]
            val sourceName = parseDependencyName(path)
            sourceName?.let { dependencies.add(it) }
        }

        return dependencies.toList()
    }
}
