/*
 * Puts the token in the URL query under paramName; addQueryParameter appends, so an existing
 * parameter of that name stays and the token is added after it.
 */
package anticheat

import okhttp3.Request

class ParamAntiCheatInterceptor(
    private val paramName: String,
    private val paramType: Int,
    matcher: (String, String) -> Boolean,
    holder: AntiCheatProvider
) : AbstractTokenInterceptor(matcher, holder) {

    override fun addToken(request: Request, token: String): Request {
        //add in query
        val builder = request.newBuilder()
        val url = request.url.newBuilder()
            .addQueryParameter(paramName, token)
            .build()
        return builder.url(url).build()
    }
}
