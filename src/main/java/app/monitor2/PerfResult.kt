/*
 * Carries a status code, optional message and optional JSON payload for performance-logger
 * callbacks.
 */
package app.monitor2

import org.json.JSONObject

data class PerfResult(
    val code: Int = 200,
    val message: String? = null,
    val data: JSONObject? = null
) {
    override fun toString(): String {
        return "Result(code=$code, message=$message, data=$data)"
    }
}
