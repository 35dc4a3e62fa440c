/*
 * Adds an anti-cheat token from the provider to OkHttp requests whose path matches a configured
 * entry. With a positive provider status, the path loses an /api/ or /neapi/ prefix. It is then
 * checked against the plain path list, which takes the default token, and after that against the
 * path-to-businessId pairs, which take a token per business. The first match decides, and
 * subclasses place the token through addToken.
 */
package anticheat

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

abstract class AbstractTokenInterceptor(
    private val matcher: (String, String) -> Boolean,
    private val holder: AntiCheatProvider
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Stays empty if the provider throws a RuntimeException, so the request still goes out
        // with a blank token after the report.
        var token = ""
        val request = chain.request()
        if (holder.isAvailable() > 0) {
            //去掉/api/或/neapi/前缀后再匹配
            val path = request.url.encodedPath
            // Example: /api/song/detail becomes song/detail, while /v1/x keeps its leading slash.
            val validPath = when {
                path.startsWith("/api/") -> path.substringAfter("/api/")
                path.startsWith("/neapi/") -> path.substringAfter("/neapi/")
                else -> path
            }
            val availablePaths = holder.getPaths()
            if (availablePaths.isNotEmpty()) {
                // Plain paths are checked before pairs, so a path listed in both gets the default
                // token.
                for (matchedPath in availablePaths) {
                    if (matcher(matchedPath, validPath)) {
                        try {
                            token = holder.getDefaultToken()
                        } catch (e: RuntimeException) {
                        }
                        if (token.isBlank()) {
                            InterceptorFactory.reportTokenMissing("timeout", "token is empty", path, true)
                        }
                        return chain.proceed(addToken(request, token))
                    }
                }
            }
            val complexPaths = holder.getTokenPairs()
            if (complexPaths.isNotEmpty()) {
                for (matchedPairs in complexPaths) {
                    if (matcher(matchedPairs.first, validPath)) {
                        try {
                            token = holder.getToken(matchedPairs.second)
                        } catch (e: RuntimeException) {
                        }
                        if (token.isBlank()) {
                            InterceptorFactory.reportTokenMissing("timeout", "token is empty", path, true)
                        }
                        return chain.proceed(addToken(request, token))
                    }
                }
            }
        }
        return chain.proceed(request)
    }

    protected abstract fun addToken(request: Request, token: String): Request
}
