/*
 * Builds token interceptors from numeric supplier, type and match settings, and reports missing
 * tokens to the monitor service and logs.
 */
package anticheat

import app.ServiceFacade
import com.netease.cloudmusic.monitor.Monitor
import okhttp3.Interceptor
import logging.Logger2

object InterceptorFactory {

    /**
     * @param tokenSupplier 0，易盾；1，数美；2，自定义header
     * @param tokenType 当tokenSupplier为0时按位决定token放在param还是header；当tokenSupplier为1时只支持0
     * @param holder      提供token和路径
     * @return 注入token的拦截器
     */
    /**
     * @param matchMode 0,equals;1,contains
     */
    fun createInterceptor(
        tokenSupplier: Int,
        tokenType: Int,
        matchMode: Int,
        holder: AntiCheatProvider,
        keyName: String = "X-antiCheatToken"
    ): Interceptor {
        // Match mode 1 selects contains; any other value selects equals.
        val matcher = selectMatcher(matchMode)
        return when (tokenSupplier) {
            0 -> {
                // Bit 0 selects a query parameter, and bits 0 and 1 together rename it: tokenType
                // 1 gives checkToken, 3 gives Token, and 2 gives a header.
                if (tokenType and 1 == 1) {
                    //decide param name by tokenType
                    var name = "checkToken"
                    if (tokenType and 3 == 3) {
                        name = "Token"
                    }
                    ParamAntiCheatInterceptor(name, tokenType, matcher, holder)
                } else {
                    // This branch always uses the fixed header name; keyName is read only by
                    // supplier 2.
                    HeaderAntiCheatInterceptor("X-antiCheatToken", matcher, holder)
                }
            }
            1 -> {
                if (tokenType != 0) {
                    throw RuntimeException("$tokenType in shuMei is not support")
                }
                HeaderAntiCheatInterceptor("X-shumeiAntiCheatToken", matcher, holder)
            }
            2 -> {
                // An empty keyName falls back to X-antiCheatToken.
                val tokenName = keyName.ifEmpty { "X-antiCheatToken" }
                HeaderAntiCheatInterceptor(tokenName, matcher, holder)
            }
            else -> throw RuntimeException("$tokenSupplier is not support")
        }
    }

    private fun selectMatcher(matchMode: Int) = when (matchMode) {
        1 -> ContainsMatcher::matches
        else -> EqualsMatcher::matches
    }

    private object EqualsMatcher {
        fun matches(source: String, dest: String): Boolean {
            return source == dest
        }
    }

    private object ContainsMatcher {
        fun matches(source: String, dest: String): Boolean {
            // source is the configured entry and dest the stripped request path, so the entry
            // song/detail/v2 matches the request song/detail.
            return source.contains(dest)
        }
    }

    /**
     * Sends a monitor event and always logs a warning with the reason and a message such as token
     * is empty,path = /api/x. It calls logAntiCheat only when reportEvent is true.
     */
    fun reportTokenMissing(reason: String, prefix: String, path: String, reportEvent: Boolean) {
        val reportMessage = "$prefix,path = $path"
        // Any error from the monitor is swallowed so the warning is still logged.
        try {
            ServiceFacade.getService(Monitor::class.java)?.log(
                "yidun_token_missing",
                1,
                mapOf(
                    "reason" to reason,
                    "path" to reportMessage
                )
            )
        } catch (_: Throwable) {
        }
        Logger2.logWarning("$reason,$reportMessage")
        if (reportEvent) {
            logAntiCheat(
                "yidun_token_missing",
                reason,
                reportMessage
            )
        }
    }
}
