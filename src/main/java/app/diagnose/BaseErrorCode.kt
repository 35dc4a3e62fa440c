/*
 * One-value error code enum; code equals ordinal, so None is 0.
 */
package app.diagnose

enum class BaseErrorCode {

    None;

    val code: Int = ordinal
    val tag: String = name
}
