/*
 * Evaluates boolean expressions over ${...} placeholders against a map of named boolean values.
 * The public evaluateExpression collects the placeholders and swaps each one for a plain token. It
 * parses the result into a tree of LogicalExpression nodes, then walks the tree, mapping every
 * token back to its placeholder text to fetch its value. A null expression, or any error during
 * these steps, yields true.
 */
package app.expression

import app.logging2.PreloadLogger

class BooleanExpressions {

    companion object ExpressionEvaluator {
        /**
         * Pairs each placeholder's token with its inner text, with dots turned into underscores:
         * "${user.vip}" gives "VAR_user_vip" to "user.vip". If two placeholders produce the same
         * token, the last one is kept.
         */
        private fun extractVariables(expression: String): Map<String, String> {
            val regex = """\$\{([^}]+)\}""".toRegex()
            return regex.findAll(expression).associate { matchResult ->
                val placeholder = matchResult.groupValues[1]
                "VAR_${placeholder.replace(".", "_")}" to placeholder
            }
        }

        /**
         * Tracks nesting depth from the '(' at startIndex, so for "(a&&(b))" from 0 it returns 7;
         * an unmatched '(' throws.
         */
        private fun findClosingParenthesis(expression: String, startIndex: Int): Int {
            var count = 1
            for (j in startIndex + 1 until expression.length) {
                when {
                    expression[j] == '(' -> count++
                    expression[j] == ')' -> count--
                    else -> {}
                }
                if (count == 0) return j
            }
            if (count != 0) {
                throw IllegalArgumentException("表达式括号不全")
            }
            return expression.length
        }

        private fun parseExpression(
            expression: String,
            variables: Map<String, String>,
        ): Expression {
            // Tokens must replace the placeholders first because evaluation looks up each operand
            // name as a key of variables.
            return parseLogicalExpression(replaceVariables(expression, variables), variables)
        }

        private fun parseLogicalExpression(
            expression: String,
            variables: Map<String, String>,
        ): Expression {
            val parts = expression.replace(" ", "")
            val expressions = mutableListOf<Expression>()
            val operators = mutableListOf<LogicalOperator>()

            // Spaces were stripped, so only &, | and parentheses split operands; each branch
            // leaves i on its last consumed character so the shared i++ below moves past it.
            var i = 0
            while (i < parts.length) {
                when {
                    // A lone & or |, as in "a&b", is rejected; a doubled one records an operator
                    // and skips its second character.
                    parts[i] == '&' -> {
                        if (i < parts.length - 1 && parts[i + 1] == '&') {
                            operators.add(LogicalOperator.AND)
                            i++
                        } else {
                            throw IllegalArgumentException("表达式仅有一个 &")
                        }
                    }
                    parts[i] == '|' -> {
                        if (i < parts.length - 1 && parts[i + 1] == '|') {
                            operators.add(LogicalOperator.OR)
                            i++
                        } else {
                            throw IllegalArgumentException("表达式仅有一个 |")
                        }
                    }
                    // A parenthesised group is parsed recursively into one operand and i jumps to
                    // its closing ')', so a ')' reached directly has no partner.
                    parts[i] == '(' -> {
                        val closeParenthesisIndex = findClosingParenthesis(parts, i)
                        val subExpression = parts.substring(i + 1, closeParenthesisIndex)
                        expressions.add(parseLogicalExpression(subExpression, variables))
                        i = closeParenthesisIndex
                    }
                    parts[i] == ')' -> {
                        throw IllegalArgumentException("表达式括号不全")
                    }
                    else -> {
                        val varName = StringBuilder()
                        while (i < parts.length && parts[i] !in listOf('&', '|', '(', ')')) {
                            varName.append(parts[i])
                            i++
                        }
                        // Steps back so the shared i++ lands on the delimiter instead of skipping
                        // it.
                        i--
                        expressions.add(NamedVariable(varName.toString()))
                    }
                }
                i++
            }

            // Folds from the end, the last operator joining the last two operands, so "a||b&&c"
            // becomes a||(b&&c) and "a&&b||c" becomes a&&(b||c): there is no precedence, and
            // grouping runs from the right. Too few operands make removeAt throw.
            while (operators.isNotEmpty()) {
                val operator = operators.removeAt(operators.size - 1)
                val right = expressions.removeAt(expressions.size - 1)
                val left = expressions.removeAt(expressions.size - 1)
                expressions.add(LogicalExpression(left, operator, right))
            }
            // Leftover operands with no operator between them, as in "(a)(b)", are rejected.
            if (expressions.size == 1 && operators.isEmpty()) {
                return expressions.first()
            } else {
                throw IllegalArgumentException("Invalid expression")
            }
        }

        /**
         * Turns "${a.b} && ${c}" into "VAR_a_b && VAR_c".
         */
        private fun replaceVariables(
            expression: String,
            variables: Map<String, String>,
        ): String {
            var modifiedExpression = expression
            variables.forEach { (key, value) ->
                modifiedExpression = modifiedExpression.replace("\${${value}}", key)
            }
            return modifiedExpression
        }

        fun evaluateExpression(
            expression: String?,
            variableValues: Map<String, Boolean>,
        ): Boolean {
            if (expression == null) return true
            return try {
                val variables = extractVariables(expression)
                evaluateExpression(
                    parseExpression(expression, variables),
                    variables,
                    variableValues
                ).apply {
                    PreloadLogger.log("expression=$expression, params=$variableValues, result=$this")
                }
            } catch (e: Throwable) {
                PreloadLogger.log("evaluateExpression exception msg=${e.message} stacktrace=${e.printStackTrace()}")
                // Syntax errors and missing values both end here as true, so callers cannot tell a
                // failure from a true result.
                true
            }
        }

        /**
         * An operand's token maps back to its placeholder text, which keys variableAssignments, so
         * "VAR_a_b" reads "a.b" and a missing entry throws. Both sides of a LogicalExpression are
         * evaluated before they are combined, so a missing value anywhere fails the whole
         * expression, even where the other side alone would decide it.
         */
        private fun evaluateExpression(
            expression: Expression,
            variables: Map<String, String>,
            variableAssignments: Map<String, Boolean>,
        ): Boolean {
            return when (expression) {
                is NamedVariable ->
                    variableAssignments[variables[expression.name]]
                        ?: throw IllegalStateException("Variable ${variables[expression.name]} not found")

                is LogicalExpression -> {
                    val left = evaluateExpression(expression.left, variables, variableAssignments)
                    val right = evaluateExpression(expression.right, variables, variableAssignments)
                    when (expression.operator) {
                        LogicalOperator.AND -> left && right
                        LogicalOperator.OR -> left || right
                    }
                }

                is SubExpression -> evaluateExpression(
                    expression.expression,
                    variables,
                    variableAssignments
                )
            }
        }
    }
}
