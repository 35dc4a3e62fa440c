package login.core

import app.paging.PageResult2

/**
 * The callback a login pipeline reports to, named by the step it runs ([type], a LoginType name).
 * Results reach the lambda as they are; an error reaches it as an error PageResult2 carrying the
 * code and message, so callers see every outcome. Both are reported to [LoginMonitor] with the
 * pipeline's context (its step keys, and the message and stack trace of a failure).
 */
class ThirdPartyLoginRequest<T : PageResult2<*, *>>(
    val type: String,
    callback: (T) -> Unit
) : ResultCallback<T>(callback) {

    override fun onResult(result: T?, customConfigMap: Map<String, Any?>) {
        report(result?.code ?: 0, result?.message, customConfigMap)
        super.onResult(result, customConfigMap)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onError(code: Int, message: String, customConfigMap: Map<String, Any?>) {
        super.onError(code, message, customConfigMap)
        report(code, message, customConfigMap)
        callback.invoke(PageResult2.error<Any?, Any?>(null, null, null, code, message) as T)
    }

    private fun report(code: Int, message: String?, customConfigMap: Map<String, Any?>) {
        LoginMonitor.log {
            it.putAll(customConfigMap)
            it["type"] = type
            it["code"] = code
            it["message"] = message
        }
    }
}
