/*
 * Fills ${...} placeholders in a template with values found by dotted paths in a data map. For
 * each placeholder, evaluatePath picks a root: the whole map, the entry named by a leading
 * "@name", or a named child of a fastjson JSONObject for "#key(name)". evaluatePathResult then
 * walks the remaining map keys and "key[index]" steps. evaluateExpression first turns string
 * values holding JSON into nested maps and lists, while evaluateExpressionAny skips that step.
 * Unresolved placeholders become empty strings.
 */
package app.expression

import app.logging2.PreloadLogger
import org.json.JSONArray
import org.json.JSONObject

class JsonPathTemplates {

    companion object JsonPathEvaluator {

        private fun evaluatePath(path: String, data: Map<String, Any?>): String? {
            if (path.startsWith("#")) {
                return evaluateReplaceablePath(path, data)
            }

            var currentData: Any? = data
            val parts = path.split(".")

            if (parts[0].startsWith("@")) {
                val variableName = parts[0].substring(1)
                currentData = data[variableName]
            }

            return evaluatePathResult(parts, currentData)
        }

        private fun evaluatePathResult(parts: List<String>, rootData: Any?): String? {
            var parsedData: Any? = rootData
            for (part in parts.drop(if (parts[0].startsWith("@") || parts[0].startsWith("#")) 1 else 0)) {
                when {
                    // For "tags[1]" the split yields key "tags" and index "1"; a non-numeric index
                    // becomes -1, so getOrNull returns null, and the loop stops at the first null
                    // step.
                    part.contains("[") -> {
                        val (key, indexString) = part.split("[", "]")
                        val array = (parsedData as? Map<*, *>)?.get(key) as? List<*>
                        parsedData = array?.getOrNull(indexString.toIntOrNull() ?: -1)
                    }

                    parsedData is Map<*, *> -> parsedData = parsedData[part]
                    else -> parsedData = null
                }
                if (parsedData == null) break
            }

            // Maps and lists render as JSON text through org.json, and anything else through
            // toString, so a number 7 yields "7".
            return when (parsedData) {
                is Map<*, *> -> JSONObject(parsedData).toString()
                is List<*> -> JSONArray(parsedData).toString()
                else -> parsedData?.toString()
            }
        }

        // Path of the form "#key(name).a.b": looks up the fastjson object under "key",
        // takes its nested object "name" and follows the remaining dotted parts.
        private fun evaluateReplaceablePath(path: String, data: Map<String, Any?>): String? {
            // For example, "#cfg(main).a.b" gives headSegment "#cfg(main)", key "#cfg", object name
            // "main" and remaining parts a, b.
            val bracketStartIndex = path.indexOf('(')
            val bracketEndIndex = path.lastIndexOf(')')

            val firstDotIndex = path.indexOf('.')
            var remainingPath: String
            if (bracketEndIndex != -1) {
                remainingPath = path.substring(bracketEndIndex + 1, path.length)
                if (remainingPath.startsWith(".")) {
                    remainingPath = remainingPath.substring(1)
                }
            } else {
                remainingPath = if (firstDotIndex == -1) "" else path.substring(firstDotIndex + 1, path.length)
            }
            val headSegment: String = if (bracketEndIndex != -1) {
                path.substring(0, bracketEndIndex + 1)
            } else if (firstDotIndex == -1) {
                path
            } else {
                path.substring(0, firstDotIndex)
            }

            val parts = remainingPath.split(".").toMutableList()
            val key = if (bracketStartIndex == -1) {
                headSegment
            } else {
                headSegment.substring(0, bracketStartIndex)
            }
            // The key goes back in front so that evaluatePathResult, seeing its leading #, drops
            // it and starts from the named object.
            parts.add(0, key)
            val valueForKey = data[key]
            // Only a fastjson JSONObject under the key is followed, using the innerMap of its
            // child named inside the parentheses; any other value gives null.
            if (valueForKey is com.alibaba.fastjson.JSONObject) {
                val match: String = if (headSegment.contains('(')) {
                    """\(([^)]*)\)""".toRegex().find(headSegment)?.groupValues?.get(1) ?: ""
                } else {
                    ""
                }
                return evaluatePathResult(parts, valueForKey.getJSONObject(match).innerMap)
            }
            return null
        }

        /**
         * Recursively converts org.json arrays and objects into Kotlin lists and maps, the form
         * that evaluatePathResult can step through.
         */
        private fun parseJsonArray(jsonArray: JSONArray): List<Any?> {
            return (0 until jsonArray.length()).map { i ->
                jsonArray[i].let { element ->
                    when (element) {
                        is JSONObject -> parseJsonObject(element)
                        is JSONArray -> parseJsonArray(element)
                        else -> element
                    }
                }
            }
        }

        private fun parseJsonObject(jsonObject: JSONObject): Map<String, Any?> {
            return jsonObject.keys().asSequence().associateWith { key ->
                when (val value = jsonObject[key]) {
                    is JSONObject -> parseJsonObject(value)
                    is JSONArray -> parseJsonArray(value)
                    else -> value
                }
            }
        }

        /**
         * Tries a string as a JSON object, then as an array, and otherwise keeps it: "[1,2]"
         * becomes a list and "abc" stays a string; non-strings pass through.
         */
        private fun parseJsonString(jsonString: Any?): Any? {
            return if (jsonString is String) {
                try {
                    parseJsonObject(JSONObject(jsonString))
                } catch (e: Exception) {
                    try {
                        parseJsonArray(JSONArray(jsonString))
                    } catch (e: Exception) {
                        jsonString
                    }
                }
            } else {
                jsonString
            }
        }

        fun evaluateExpression(expression: String?, data: Map<String, Any?>?): String {
            if (expression == null) return ""
            return try {
                Regex("""\$\{([^}]+)}""").replace(expression) { matchResult ->
                    val fullPath = matchResult.groupValues[1]
                    // data is converted anew inside the lambda for each placeholder.
                    val parsedData = data?.mapValues { parseJsonString(it.value) } ?: emptyMap()
                    evaluatePath(fullPath, parsedData) ?: ""
                }.apply {
                    PreloadLogger.log("evaluateExpression expression=$expression data=$data result=$this")
                }
            } catch (e: Throwable) {
                PreloadLogger.log("evaluateExpression exception msg=${e.message} stacktrace=${e.printStackTrace()}")
                ""
            }
        }

        /**
         * Uses data as given, so string values holding JSON are not parsed and paths cannot step
         * into them.
         */
        fun evaluateExpressionAny(expression: String?, data: Map<String, Any?>): String {
            if (expression == null) return ""
            return try {
                Regex("""\$\{([^}]+)}""").replace(expression) { matchResult ->
                    val fullPath = matchResult.groupValues[1]
                    evaluatePath(fullPath, data) ?: ""
                }.apply {
                    PreloadLogger.log("evaluateExpression expression=$expression data=$data result=$this")
                }
            } catch (e: Throwable) {
                PreloadLogger.log("evaluateExpression exception msg=${e.message} stacktrace=${e.printStackTrace()}")
                ""
            }
        }

        fun getEvaluateName(expression: String?): String? {
            if (expression == null) return null
            return Regex("""\$\{([^}]+)}""").find(expression)?.groupValues?.get(1)
                ?.split(".")?.let { it.getOrNull(0) }?.takeIf { it.startsWith("@") }
                ?.substring(1)
        }

        fun jsonToMap(json: JSONObject?): Map<String, Any?>? {
            if (json == null) return null
            return parseJsonObject(json)
        }
    }
}
